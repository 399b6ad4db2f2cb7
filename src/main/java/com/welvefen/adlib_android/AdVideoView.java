/*
 * Plays a video file on a SurfaceView and tells a VideoCallback when playback is over. The
 * surface's creation drives the sequence. surfaceCreated checks external storage and posts the
 * path to handler; startPlayback is the entry that plays it. play opens the file, prepares the
 * MediaPlayer synchronously and starts it. Normal completion, a failure inside play, or unmounted
 * storage all call onVideoFinished and then release.
 */
package com.welvefen.adlib_android;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileInputStream;

public class AdVideoView extends SurfaceView implements
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
	private static final String tag;
	private static final String s1;

	/**
	 * Null until play runs and again after release, so release does nothing on later calls.
	 */
	private MediaPlayer player;

	private SurfaceHolder holder;

	private String path;

	private boolean ready = false;

	private boolean done = false;

	private int width;

	private int height;

	Handler handler = new VideoHandler(this);

	private VideoCallback callback;

	public AdVideoView(Context context, VideoCallback callback, String path) {
		super(context);

		this.callback = callback;
		this.path = path;

		holder = getHolder();
		holder.addCallback(this);
		// MediaPlayer needs a push-buffer surface to draw into on older platform versions; newer
		// ones ignore this setting.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	// Lets the handler start playback of the file at path
	static void startPlayback(AdVideoView view, String path) {
		view.play(path);
	}

	/**
	 * Hands the player the file's descriptor instead of the path, and closes the stream as soon as
	 * setDataSource returns.
	 */
	private void play(String path) {
		try {
			player = new MediaPlayer();

			File f = new File(path);
			FileInputStream fis = new FileInputStream(f);
			player.setDataSource(fis.getFD());
			fis.close();
			player.setDisplay(holder);

			// prepare blocks until the player is ready, so the listeners below are attached after
			// preparation. start() on the following lines begins playback, not onPrepared.
			player.prepare();
			player.setOnBufferingUpdateListener(this);
			player.setOnCompletionListener(this);
			player.setOnPreparedListener(this);
			player.setOnVideoSizeChangedListener(this);

			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			start();
		} catch (Exception e) {
			// Any failure, a missing file included, ends as if the video had finished. The
			// callback runs and the player is released, even if it was only partly set up.
			e.printStackTrace();
			onCompletion(player);
		}
	}

	static {
		
		// Builds s1 and then tag with the same five-key XOR loop, each from its own char array,
		// before interning.
		char chars[] = toCharArray("");
		char ac1[] = chars;
		
		for (int i = 0; ac1.length > i; i++) {
			char c = ac1[i];
			int j;
			switch (i % 5) {
			default:
				j = 31;
				break;

			case 0: // '\0'
				j = 57;
				break;

			case 1: // '\001'
				j = 22;
				break;

			case 2: // '\002'
				j = 108;
				break;

			case 3: // '\003'
				j = 31;
				break;
			}
			ac1[i] = (char) (j ^ c);
		}
		s1 = (new String(ac1)).intern();
		chars = toCharArray("");
		ac1 = chars;
		char ac2[] = ac1;
		for (int k = 0, l = ac2.length; l > k; k++) {
			char c2 = ac2[k];
			int i1;
			switch (k % 5) {
			default:
				i1 = 31;
				break;

			case 0: // '\0'
				i1 = 57;
				break;

			case 1: // '\001'
				i1 = 22;
				break;

			case 2: // '\002'
				i1 = 108;
				break;

			case 3: // '\003'
				i1 = 31;
				break;
			}
			ac2[k] = (char) (i1 ^ c2);
		}
		tag = (new String(ac1)).intern();
	}

	/**
	 * A one-char input gets an extra XOR with 31 before the loop's key is applied.
	 */
	private static char[] toCharArray(String s) {
		char c[] = s.toCharArray();
		if (c.length < 2) {
			c[0] ^= '\u001F';
		}
		return c;
	}

	/**
	 * Clearing the field after release keeps later calls from touching a freed player.
	 */
	public void release() {
		if (player != null) {
			player.release();
			player = null;
			AdLogger.logMessage(tag);
		}
	}

	protected void start() {
		holder.setFixedSize(width, height);
		player.start();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Notifies first and releases after. play's failure path also calls this, possibly with a
		// null player, which release tolerates.
		callback.onVideoFinished();
		release();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Playback goes ahead only with external storage mounted; otherwise the callback hears at
		// once that the video is finished.
		boolean externalStorageState = ConnectionChecker
				.isExternalStorageMounted();
		if (!externalStorageState) {
			callback.onVideoFinished();
			release();
		} else {
			// The path travels as obj, and playback starts from the handler instead of directly
			// inside this surface callback.
			Message msg = new Message();
			msg.obj = path;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
