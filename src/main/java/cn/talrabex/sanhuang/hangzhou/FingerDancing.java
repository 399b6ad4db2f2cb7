/*
 * Sets up a full-screen activity whose layout holds two ad containers and a game area, then builds
 * MainGame, which puts the menu into that area. While the activity is resumed, a Handler runs a
 * frame loop that asks MainGame.curView to update and redraw itself every FRAME milliseconds. Key
 * presses go to that same view. A ProgressDialog kept here is created, shown, hidden and dismissed
 * on request from the game's screens.
 */
package cn.talrabex.sanhuang.hangzhou;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.belriren.Utils.Crowns;
import com.belriren.dance.R;

/**
 * The launcher activity: the game area with the ad banner over it. It hands keys to the current
 * screen and redraws that screen on every frame tick.
 */
public class FingerDancing extends Activity {

	// 每帧的毫秒数
	static final int FRAME = 50;

	/**
	 * Crowns is given this activity and the ids of the two ad containers and the root layout.
	 */
	public Crowns mCrowns = null;
	/**
	 * Built in onCreate and never replaced, so the tick and key handlers can use it without a null
	 * check once onCreate has run.
	 */
	MainGame mMainGame = null;
	private ProgressDialog progressDialog = null;

	private Handler mHandler = new Handler();
	/**
	 * Each run posts itself again, so one post in onResume starts a chain that lasts until onPause
	 * removes it; curView is never null here because onCreate already called controlView(1).
	 */
	private Runnable mTick = new Runnable() {
		public void run() {
			mMainGame.curView.refurbish();
			mMainGame.curView.invalidate();
			mHandler.postDelayed(this, FRAME);
		}
	};

	/**
	 * The order matters: the window feature must be requested before setContentView, and
	 * MainGame's controlView looks up R.id.game, so the layout must be set before MainGame is
	 * built.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.wrapper);

		mCrowns = new Crowns(this);
		mCrowns.initAd(R.id.layoutcrown0, R.id.layoutcrown1, R.id.root);

		mMainGame = new MainGame(this);
		mMainGame.controlView(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHandler.post(mTick);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mTick);
	}

	@Override
	protected void onDestroy() {
		destroyProgressIndicator();
		super.onDestroy();
	}

	// 从Name返回时重新读取在线排行榜
	@Override
	protected void onRestart() {
		super.onRestart();
		// View 8 is Highscore; building it again makes a new Top call getTop, so coming back from
		// Name shows the refreshed list.
		if (mMainGame.viewIndex == 8)
			mMainGame.controlView(8);
	}

	/**
	 * Returning true consumes every key, Back included, so the activity does not close on Back by
	 * default; MainMenu calls finish itself.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		mMainGame.curView.onKeyDown(keyCode);
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		mMainGame.curView.onKeyUp(keyCode);
		return true;
	}

	public int getRealHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	public void VibrateForEx() {
		((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
	}

	/**
	 * Must run before showProgressIndicator or hideProgressIndicator, since both use
	 * progressDialog without a null check; the new dialog starts hidden.
	 */
	void initProgressIndicator() {
		// Each Top makes its own; the one it replaces is let go
		destroyProgressIndicator();
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		hideProgressIndicator();
	}

	void hideProgressIndicator() {
		progressDialog.hide();
	}

	void showProgressIndicator() {
		progressDialog.show();
	}

	/**
	 * The field keeps the dismissed dialog, so a later show or hide still acts on that dialog.
	 */
	void destroyProgressIndicator() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}
}
