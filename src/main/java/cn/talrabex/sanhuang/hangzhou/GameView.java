/*
 * A base class for a 320x480 game screen. It adds a bitmap loader and three hooks for screens to
 * override: a key handler that must be written, a key-up handler that by default consumes the key,
 * and empty per-frame and teardown methods.
 */
package cn.talrabex.sanhuang.hangzhou;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * One screen of the game, drawn on 320x480. FingerDancing hands it the keys and redraws it on
 * every frame tick; MainGame calls reCycle when another screen takes its place.
 */
public abstract class GameView extends View {

	public GameView(Context context) {
		super(context);
	}

	/**
	 * The cast assumes the resource is a bitmap image; any other kind of drawable raises a
	 * ClassCastException.
	 */
	protected Bitmap bitmap(int id) {
		return ((BitmapDrawable) getResources().getDrawable(id)).getBitmap();
	}

	public abstract boolean onKeyDown(int keyCode);

	public boolean onKeyUp(int keyCode) {
		return true;
	}

	// 每一帧重绘之前调用
	protected void refurbish() {
	}

	// 离开界面时释放资源
	protected void reCycle() {
	}
}
