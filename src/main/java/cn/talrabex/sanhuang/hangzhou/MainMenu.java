/*
 * Draws five menu entries in a column under a logo, with an arrow beside the current one. The
 * arrow moves with up and down, wrapping at both ends. The centre key or a tap on an entry runs
 * open(), which asks MainGame for another screen or starts the more-games activity; Back closes
 * the activity.
 */
package cn.talrabex.sanhuang.hangzhou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belriren.Utils.MoreGamesList;
import com.belriren.dance.R;

/**
 * The main menu: Challenge, Practice, Highscores, Options and More games, picked with up/down and
 * the centre key or by a tap. Back leaves the program.
 */
public class MainMenu extends GameView {

	/**
	 * The order here must match the cases in open(): entry 0 starts a challenge and entry 4 opens
	 * the games list.
	 */
	static final int[] ENTRIES = {R.drawable.w_challenge, R.drawable.w_exercise, R.drawable.w_highscore,
		R.drawable.w_options, R.drawable.w_moregames};
	// 第一项的y坐标和行距
	static final int TOP = 180;
	static final int ROW = 50;

	private MainGame mMainGame = null;
	private Paint paint = new Paint();
	private Bitmap BgImage;
	private Bitmap logo;
	private Bitmap arrow;
	private Bitmap[] entry = new Bitmap[ENTRIES.length];
	/**
	 * The entry the arrow points to; open() also sets it, so a tap moves the arrow.
	 */
	private int cur = 0;

	public MainMenu(Context context, MainGame maingame) {
		super(context);
		mMainGame = maingame;
		BgImage = bitmap(Luna.mImage[mMainGame.getBackground()]);
		logo = bitmap(R.drawable.logo);
		arrow = bitmap(R.drawable.arrow);
		for (int i = 0; i < ENTRIES.length; i++)
			entry[i] = bitmap(ENTRIES[i]);
	}

	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(BgImage, 0, 0, paint);
		// The logo is centred across the 320 px width at y=60, above the first entry at TOP.
		canvas.drawBitmap(logo, (320 - logo.getWidth()) / 2, 60, paint);
		for (int i = 0; i < entry.length; i++)
			canvas.drawBitmap(entry[i], (320 - entry[i].getWidth()) / 2, TOP + i * ROW, paint);
		// The arrow sits 20 px left of the current entry's left edge and is centred on the entry's
		// height.
		canvas.drawBitmap(arrow, (320 - entry[cur].getWidth()) / 2 - 20,
				TOP + cur * ROW + (entry[cur].getHeight() - arrow.getHeight()) / 2, paint);
	}

	public boolean onKeyDown(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// This is the only place the activity is finished from a key, since FingerDancing
			// consumes Back.
			mMainGame.m_FingerDancing.finish();
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			// Adding the length before subtracting keeps the index in range: up from entry 0 goes
			// to entry 4.
			cur = (cur + entry.length - 1) % entry.length;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			cur = (cur + 1) % entry.length;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			open(cur);
			break;
		}
		return true;
	}

	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// Each entry is tested against the rectangle it is drawn in; the gap between an
			// entry's bottom and the next row's TOP + i*ROW opens nothing.
			for (int i = 0; i < entry.length; i++) {
				int left = (320 - entry[i].getWidth()) / 2;
				if (e.getX() >= left && e.getX() <= left + entry[i].getWidth()
						&& e.getY() >= TOP + i * ROW && e.getY() <= TOP + i * ROW + entry[i].getHeight())
					open(i);
			}
		}
		return true;
	}

	private void open(int index) {
		cur = index;
		switch (index) {
		case 0:
			// 挑战模式从第一首歌、难度1开始
			mMainGame.setLevel(1);
			mMainGame.setMusicIndex(0);
			mMainGame.controlView(7);
			break;
		case 1:
			mMainGame.controlView(6);
			break;
		case 2:
			mMainGame.controlView(8);
			break;
		case 3:
			mMainGame.controlView(2);
			break;
		case 4:
			// More games runs as its own activity, so this screen stays in place behind it.
			mMainGame.m_FingerDancing.startActivity(new Intent(mMainGame.m_FingerDancing, MoreGamesList.class));
			break;
		}
	}
}
