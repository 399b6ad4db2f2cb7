/*
 * Draws the twelve song names in a column, with a lock on those not yet unlocked and an arrow on
 * the current one. Below them sit the level button and the Start button. Selection and level begin
 * from MainGame's held values. play() writes the choice back to MainGame and switches to the
 * practice view, but only for an unlocked song.
 */
package cn.talrabex.sanhuang.hangzhou;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belriren.dance.R;

/**
 * Practice's song select: up/down or a tap picks a song, left/right or the level button a level
 * 1-4, and Start (or the centre key) plays an unlocked song. Back returns to the menu.
 */
public class Select extends GameView {

	/**
	 * Indexed by level - 1, so level 1 shows the first image.
	 */
	static final int[] LEVELS = {R.drawable.w_level1, R.drawable.w_level2, R.drawable.w_level3, R.drawable.w_level4};
	// 第一首歌的y坐标和行距
	static final int TOP = 60;
	/**
	 * Twelve rows of 25 px from y=60 end at y=360, where the level and Start buttons start.
	 */
	static final int ROW = 25;

	private MainGame mMainGame = null;
	private Paint paint = new Paint();
	private Bitmap BgImage;
	private Bitmap[] musicName = new Bitmap[Luna.musicNamePic.length];
	private Bitmap[] levelButton = new Bitmap[LEVELS.length];
	private Bitmap lock;
	private Bitmap arrow;
	private Bitmap start;
	private int cur;
	private int level;

	public Select(Context context, MainGame maingame) {
		super(context);
		mMainGame = maingame;
		// Starting from the held values means that coming back from a song leaves the same song
		// and level selected.
		cur = mMainGame.getMusicIndex();
		level = mMainGame.getLevel();
		BgImage = bitmap(Luna.mImage[mMainGame.getBackground()]);
		for (int i = 0; i < musicName.length; i++)
			musicName[i] = bitmap(Luna.musicNamePic[i]);
		for (int i = 0; i < levelButton.length; i++)
			levelButton[i] = bitmap(LEVELS[i]);
		lock = bitmap(R.drawable.musiclock);
		arrow = bitmap(R.drawable.arrow);
		start = bitmap(R.drawable.start);
	}

	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(BgImage, 0, 0, paint);
		for (int i = 0; i < musicName.length; i++) {
			canvas.drawBitmap(musicName[i], 60, TOP + i * ROW, paint);
			if (!mMainGame.isUnlocked(i))
				canvas.drawBitmap(lock, 180, TOP + i * ROW, paint);
		}
		// The arrow sits at x=40, left of the names at x=60, and 4 px below the row's top.
		canvas.drawBitmap(arrow, 40, TOP + cur * ROW + 4, paint);
		// level stays in 1..4 through every change here, so level - 1 is a valid index.
		canvas.drawBitmap(levelButton[level - 1], 32, 360, paint);
		canvas.drawBitmap(start, 204, 360, paint);
	}

	public boolean onKeyDown(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			mMainGame.controlView(1);
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			cur = (cur + musicName.length - 1) % musicName.length;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			cur = (cur + 1) % musicName.length;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Steps down with wrap-around: 1 goes to (1 + 2) % 4 + 1 = 4, 2 to 1, and 4 to 3.
			level = (level + 2) % 4 + 1;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Steps up with wrap-around: 4 goes to 4 % 4 + 1 = 1.
			level = level % 4 + 1;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			play();
			break;
		}
		return true;
	}

	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX();
		float y = e.getY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// 按钮与Option的OK、Cancel位置相同
			if (y >= 360 && y <= 385) {
				if (x >= 32 && x <= 115)
					level = level % 4 + 1;
				else if (x >= 204 && x <= 287)
					play();
			} else if (y >= TOP && y < TOP + musicName.length * ROW && x >= 40 && x <= 280)
				cur = (int) ((y - TOP) / ROW);
		}
		return true;
	}

	// 锁着的歌不能玩
	private void play() {
		if (mMainGame.isUnlocked(cur)) {
			// The level and song are stored in MainGame before controlView(5), because that view
			// is built from the values held there.
			mMainGame.setLevel(level);
			mMainGame.setMusicIndex(cur);
			mMainGame.controlView(5);
		}
	}
}
