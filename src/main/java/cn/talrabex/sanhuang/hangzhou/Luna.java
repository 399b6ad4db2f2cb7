/*
 * Holds lookup tables of resource ids and names, plus the button and mode codes shared by the
 * screens. A text helper lets the screens place strings by their top edge rather than by their
 * baseline.
 */
package cn.talrabex.sanhuang.hangzhou;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.belriren.dance.R;

/**
 * Constants and resources shared by the screens.
 */
public class Luna {

	// Scoreloop的游戏ID和密钥（此处不含真实凭据）
	public static final String Score_ID = "dance-local";
	/**
	 * Passed as fixed values; nothing in these screens reads them.
	 */
	public static final String Score_Secret = "none";

	// 背景图片和名字
	public static final int[] mImage = {R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4,
		R.drawable.b5, R.drawable.b6, R.drawable.b7};
	/**
	 * Parallel to mImage: index i names background image i, and MainGame's background index
	 * selects from both.
	 */
	public static final String[] mBgName = {"Blue", "Green", "Purple", "Red", "Teal", "Brown", "Grey"};

	// Option的按钮
	public static final int OP_OK = 0;
	/**
	 * Button indexes for the Option screen, counted from zero.
	 */
	public static final int OP_CANCEL = 1;

	// Dancing结果界面的按钮和模式
	public static final int DANCE_NEXT = 0;
	public static final int DANCE_RES = 1;
	public static final int DANCE_CHALLENGE = 2;
	/**
	 * DANCE_CHALLENGE and DANCE_EXER are the modes MainGame passes to Dancing for views 7 and 5.
	 */
	public static final int DANCE_EXER = 3;

	// 各难度的底板
	public static final int[] mButton = {R.drawable.level1, R.drawable.level2, R.drawable.level3, R.drawable.level4};

	// 十二首歌的名字图片，与MusicPlayer的歌曲顺序相同
	public static final int[] musicNamePic = {R.drawable.music1, R.drawable.music2, R.drawable.music3,
		R.drawable.music4, R.drawable.music5, R.drawable.music6, R.drawable.music7, R.drawable.music8,
		R.drawable.music9, R.drawable.music10, R.drawable.music11, R.drawable.music12};

	/**
	 * digit[n] is the image for the decimal digit n, so a number is drawn one digit at a time by
	 * index.
	 */
	public static final int[] digit = {R.drawable.digit0, R.drawable.digit1, R.drawable.digit2, R.drawable.digit3,
		R.drawable.digit4, R.drawable.digit5, R.drawable.digit6, R.drawable.digit7, R.drawable.digit8,
		R.drawable.digit9};

	/**
	 * Draws text whose top, not its baseline, is at y.
	 */
	public static void drawString(Canvas canvas, String text, float x, float y, Paint paint) {
		// ascent() is negative, so subtracting it moves the baseline down by the text's height
		// above it; with an ascent of -14 and y=100, the baseline falls at 114 and the glyph tops
		// sit at 100.
		canvas.drawText(text, x, y - paint.ascent(), paint);
	}
}
