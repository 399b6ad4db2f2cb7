package cn.talrabex.sanhuang.hangzhou;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the game as a player would: starts it, presses keys, taps the screen and lets frames pass.
 * Robolectric does not draw on invalidate, so each frame draws the current screen here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {
	// Every placeholder song lasts 20 s; the host tells Robolectric's media player so.
	static final int SONG = 20000;

	protected ActivityController<FingerDancing> controller;
	protected FingerDancing game;
	/** The texts the last frame drew. */
	protected List<String> shown = new ArrayList<String>();

	@Before
	public void media() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG, 0));
	}

	protected FingerDancing start() {
		controller = Robolectric.buildActivity(FingerDancing.class).setup();
		game = controller.get();
		return game;
	}

	/** The program closed and started again over the same private files. */
	protected FingerDancing restart() {
		controller.pause().stop().destroy();
		return start();
	}

	protected GameView view() {
		return game.mMainGame.curView;
	}

	protected void idle(long ms) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected void frame() {
		idle(FingerDancing.FRAME);
		draw();
	}

	protected void draw() {
		shown.clear();
		view().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				shown.add(text);
				super.drawText(text, x, y, paint);
			}
		});
	}

	/** Lets the music reach the position (ms), then draws that frame. */
	protected void frameAt(int position) {
		idle(position - game.mMainGame.m_MusicPlayer.GetPosition());
		draw();
	}

	protected void key(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		shadowOf(getMainLooper()).idle();
	}

	protected void key(int keyCode) {
		key(game, keyCode);
	}

	protected void tap(Activity activity, float x, float y) {
		idle(FingerDancing.FRAME);
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(getMainLooper()).idle();
	}

	protected void tap(float x, float y) {
		tap(game, x, y);
	}

	/** Taps menu entry i (0 Challenge, 1 Practice, 2 Highscores, 3 Options, 4 More games). */
	protected void menu(int entry) {
		tap(160, MainMenu.TOP + entry * MainMenu.ROW + 10);
	}

	/** Frames until the song ends, then one with the results. */
	protected void playToEnd() {
		while (game.mMainGame.m_MusicPlayer.IsPlaying())
			frame();
		frame();
	}

	/** The text drawn right after label on the last frame (the results' tallies). */
	protected String after(String label) {
		return shown.get(shown.indexOf(label) + 1);
	}
}
