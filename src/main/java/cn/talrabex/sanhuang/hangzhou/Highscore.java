/*
 * Draws the chosen background, a centred window and either ten name and score rows from Top or an
 * error line, with a Submit button below them. The Top fetch starts when the view is built, so a
 * new Highscore view means a new fetch.
 */
package cn.talrabex.sanhuang.hangzhou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belriren.dance.R;

/**
 * The online highscores: Top's ten best, or its network error. Submit opens Name; Back returns to
 * the menu.
 */
public class Highscore extends GameView {

	private MainGame mMainGame = null;
	private Top top;
	private Paint paint = new Paint();
	private Bitmap BgImage;
	private Bitmap window;
	private Bitmap buttonSub;

	public Highscore(Context context, MainGame maingame) {
		super(context);
		mMainGame = maingame;
		BgImage = bitmap(Luna.mImage[mMainGame.getBackground()]);
		window = bitmap(R.drawable.highscoreonline);
		buttonSub = bitmap(R.drawable.buttonsubmit);
		// Each new Highscore makes its own Top and fetches at once; FingerDancing.onRestart relies
		// on this when it rebuilds view 8.
		top = new Top(mMainGame.m_FingerDancing);
		top.getTop();
	}

	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(BgImage, 0, 0, paint);
		// The window is centred on the fixed 320x480 screen, not on the real display size.
		canvas.drawBitmap(window, (320 - window.getWidth()) / 2, (480 - window.getHeight()) / 2, paint);
		paint.setAntiAlias(true);
		paint.setTextSize(18);
		paint.setColor(Color.WHITE);
		if (top.isNetworkError)
			Luna.drawString(canvas, "Sorry, Network Error.", 40, 110, paint);
		else {
			// Ten rows are drawn 25 px apart from y=100; row i+1 has its name at x=40 and its
			// score right-aligned to x=280, so a score 30 px wide starts at x=250.
			for (int i = 0; i < 10; i++) {
				String result = "" + top.getResult(i);
				Luna.drawString(canvas, (i + 1) + ". " + top.getName(i), 40, 100 + i * 25, paint);
				Luna.drawString(canvas, result, 280 - paint.measureText(result), 100 + i * 25, paint);
			}
		}
		canvas.drawBitmap(buttonSub, 32, 360, paint);
	}

	public boolean onKeyDown(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			mMainGame.controlView(1);
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			submit();
			break;
		}
		return true;
	}

	public boolean onTouchEvent(MotionEvent e) {
		// The tap box, x 32 to 115 and y 360 to 385, matches the Submit bitmap drawn at (32, 360);
		// only the press starts a submit, not the lift.
		if (e.getAction() == MotionEvent.ACTION_DOWN && e.getY() >= 360 && e.getY() <= 385
				&& e.getX() >= 32 && e.getX() <= 115)
			submit();
		return true;
	}

	private void submit() {
		// Name runs as a separate activity; when it returns, onRestart rebuilds this view and
		// fetches again.
		mMainGame.m_FingerDancing.startActivity(new Intent(mMainGame.m_FingerDancing, Name.class));
	}
}
