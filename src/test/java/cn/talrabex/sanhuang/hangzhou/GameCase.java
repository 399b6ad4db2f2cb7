/*
 * Base class for the game's Robolectric tests. It builds the FingerDancing activity, feeds it keys
 * and touches, and advances the main looper's clock by hand, so time passes only when a test says
 * so. Frames idle for FingerDancing.FRAME and then draw onto a 320x480 bitmap, through a Canvas
 * that records every drawText into shown. The note helpers rebuild the chart from mMainGame.beat,
 * fold its six tracks onto a level's lanes, and touch each lane circle at the right moment of the
 * music.
 */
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
		// Set before each test, ahead of start, so the activity's first media player already
		// reports the SONG duration.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG, 0));
	}

	protected FingerDancing start() {
		controller = Robolectric.buildActivity(FingerDancing.class).setup();
		game = controller.get();
		return game;
	}

	/** The program closed and started again over the same private files. */
	protected FingerDancing restart() {
		// The old activity is fully torn down before a new one is built, so only what the game
		// saved carries over.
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
		// The bitmap is thrown away; drawing only serves to capture the texts, which are also
		// passed on to the real Canvas.
		view().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				shown.add(text);
				super.drawText(text, x, y, paint);
			}
		});
	}

	/** Lets the music reach the position (ms), then draws that frame; the clock may step up to 15 ms past it. */
	protected void frameAt(int position) {
		// Idles for the gap between the target and the player's position. For example, a target of
		// 2000 ms at position 1200 ms idles 800 ms.
		idle(position - game.mMainGame.m_MusicPlayer.GetPosition());
		draw();
	}

	protected void key(Activity activity, int keyCode) {
		// A full key press is a down event and an up event. The looper is then drained so the
		// game's reaction has run before the test checks anything.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		shadowOf(getMainLooper()).idle();
	}

	protected void key(int keyCode) {
		key(game, keyCode);
	}

	/** Waits a frame, so a screen just shown is laid out, then touches it. */
	protected void tap(Activity activity, float x, float y) {
		idle(FingerDancing.FRAME);
		touch(activity, x, y);
	}

	protected void touch(Activity activity, float x, float y) {
		// Down and up share one timestamp, so the game receives an instant tap.
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(getMainLooper()).idle();
	}

	protected void tap(float x, float y) {
		tap(game, x, y);
	}

	// The lane circles' centres per level, as Dancing lays them out
	static final int[][] LANE_X = {{59, 160, 261}, {41, 112, 207, 282}, {36, 92, 159, 227, 286}, {36, 85, 135, 185, 235, 286}};
	static final int[][] LANE_Y = {{406, 424, 406}, {401, 435, 435, 401}, {408, 431, 441, 431, 408}, {439, 403, 446, 446, 403, 439}};
	// Which lane each of the six chart tracks falls in, per level
	static final int[][] FOLD = {{0, 0, 1, 1, 2, 2}, {0, 0, 1, 2, 3, 3}, {0, 1, 2, 3, 4, 4}, {0, 1, 2, 3, 4, 5}};

	/** The current chart's notes as {slot, lane} at the level, in time order. */
	protected List<int[]> notes(int level) {
		List<int[]> notes = new ArrayList<int[]>();
		// Bit t of beat[slot] marks track t. At level 1, for example, tracks 2 and 3 both fold
		// into lane 1, so a slot with both bits set gives one note, not two.
		for (int slot = 0; slot < game.mMainGame.beat.length; slot++) {
			boolean[] lane = new boolean[6];
			for (int track = 0; track < 6; track++)
				if ((game.mMainGame.beat[slot] & (1 << track)) != 0)
					lane[FOLD[level - 1][track]] = true;
			// Lanes are added in ascending order, so notes that share a slot keep a fixed order.
			for (int l = 0; l < 6; l++)
				if (lane[l])
					notes.add(new int[] {slot, l});
		}
		return notes;
	}

	/** When a note is best hit: 140 ms before its slot reaches the line. */
	protected int ideal(int[] note) {
		// Slots are 10 ms apart, counted from Offset. For example, with Offset 0, slot 20 is best
		// hit at 10 × (20 − 14) = 60 ms.
		return game.mMainGame.Offset + 10 * (note[0] - 14);
	}

	protected void hitLane(int level, int lane) {
		touch(game, LANE_X[level - 1][lane], LANE_Y[level - 1][lane]);
	}

	/** Plays the song to its results, hitting the first taps notes on the first frame 30 ms or less before their best moment. */
	protected void play(int level, int taps) {
		List<int[]> notes = notes(level).subList(0, taps);
		int next = 0;
		// Each pass draws a frame, then hits in order every pending note whose best moment is at
		// most 30 ms after the current position. Notes beyond taps are never hit.
		while (game.mMainGame.m_MusicPlayer.IsPlaying()) {
			frame();
			int position = game.mMainGame.m_MusicPlayer.GetPosition();
			while (next < notes.size() && ideal(notes.get(next)) <= position + 30)
				hitLane(level, notes.get(next++)[1]);
		}
		// One more frame after the music stops brings up the results.
		frame();
		// A touch on the results shows the final tallies at once.
		touch(game, 160, 200);
		draw();
	}

	/** The score of n Excellent hits in a row: the combo multiplies each one's 10 points. */
	static long excellent(int n) {
		// The k-th hit in a row scores 10 × k, so n hits total 10 × (1 + … + n). For example, n =
		// 3 gives 10 × 3 × 4 / 2 = 60.
		return 10L * n * (n + 1) / 2;
	}

	/** Taps menu entry i (0 Challenge, 1 Practice, 2 Highscores, 3 Options, 4 More games). */
	protected void menu(int entry) {
		// Aims 10 px below the top of the entry's row.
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
		// When label was not drawn, indexOf gives -1, and -1 + 1 picks the first text of the
		// frame.
		return shown.get(shown.indexOf(label) + 1);
	}
}
