/*
 * Owns at most one MediaPlayer, created for a song chosen by index from the raw songs table.
 * Starting a song stops and releases the one before it. Length and position queries read the
 * current player, so they need a song to have been started and not stopped.
 */
package cn.talrabex.sanhuang.hangzhou;

import android.content.Context;
import android.media.MediaPlayer;

import com.belriren.dance.R;

/**
 * Plays the twelve songs from raw; positions and lengths are in milliseconds.
 */
public class MusicPlayer {

	// 歌曲顺序，与Luna.musicNamePic和MainGame.charts相同
	static final int[] songs = {R.raw.star, R.raw.mary, R.raw.jinglebells, R.raw.edelweiss, R.raw.redvalley,
		R.raw.leaf, R.raw.depart, R.raw.immai, R.raw.romeoandjulie, R.raw.canon, R.raw.hornpipe,
		R.raw.williamtell};

	/**
	 * Used to create each MediaPlayer.
	 */
	private Context mContext;
	private MediaPlayer mPlayer = null;

	public MusicPlayer(Context context) {
		mContext = context;
	}

	public void PlayMusic(int index) {
		// Stopping first releases the previous player, so two songs never play at once.
		StopMusic();
		mPlayer = MediaPlayer.create(mContext, songs[index]);
		mPlayer.start();
	}

	public int GetLength() {
		// Reads mPlayer without a null check, so PlayMusic must have run and StopMusic must not
		// have run since.
		return mPlayer.getDuration();
	}

	public int GetPosition() {
		return mPlayer.getCurrentPosition();
	}

	public boolean IsPlaying() {
		// Gives false, rather than failing, when no song has been started.
		return mPlayer != null && mPlayer.isPlaying();
	}

	public void StopMusic() {
		if (mPlayer != null) {
			mPlayer.stop();
			// Released and set to null, so a second StopMusic does nothing and IsPlaying gives
			// false.
			mPlayer.release();
			mPlayer = null;
		}
	}
}
