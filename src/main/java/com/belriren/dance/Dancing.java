/*
 * Runs one round of a tap-along music game on a 320×480 layout: the constructor picks per-level
 * track positions and images, loads the beat chart for the chosen song and level and starts the
 * music, then each onDraw frame renders the playfield from the music position. drawBeatBar turns
 * that position into a chart row, judges rows that have scrolled past as misses and gives each
 * track its current timing grade in idealHit. Touches are mapped to tracks by checkPosition, which
 * raises the hit flags that dealHit scores and onDraw then clears. When the music stops, onDraw
 * shows a results screen instead, and touches or D-pad keys reach dealButton to restart, continue
 * or leave.
 */
package com.belriren.dance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Random;

public class Dancing extends GameView
{
	/**
	 * Shared controller that owns the music player, the beat array, the chart offset, the
	 * per-stage totals and view switching.
	 */
	private MainGame mMainGame = null;
	private Paint paint = null;
	
	private FingerDancing m_FingerDancing = null;

	Bitmap mSCBitmap = null;

	Bitmap[] Bar = null;
	Bitmap HitBar = null;
	Bitmap BgImage = null;
	Canvas mCanvas = null;

	Bitmap Head = null;
	Bitmap Bottom = null;
	Bitmap Button = null;
	Bitmap TimeBound = null;
	Bitmap Time = null;
	Bitmap[] Press = null; // 按钮
	Bitmap[] wave = null;// 微波
	Bitmap complete = null;
	Bitmap energy = null;
	Bitmap buttonSub = null;
	Bitmap buttonNext = null;
	Bitmap buttonRes = null;

	Bitmap[] info = null; // 提示信息
	Bitmap star = null; // 星星
	Bitmap starLine = null; // 星星轮廓
	Bitmap musicName = null;
	Bitmap showName = null;
	Bitmap ready = null;
	Bitmap go = null;

	// 评分
	private Bitmap[] grade = null;

	/**
	 * Result-screen counters that count up by one per frame toward the real totals; any touch on
	 * the results screen sets them to the totals at once.
	 */
	private int tmp_Miss = 0;
	private int tmp_OK = 0;
	private int tmp_Good = 0;
	private int tmp_Ex = 0;
	private long tmp_Score = 0;

	/**
	 * Track under the finger at the last down or track change, or -1 when none; checkPosition
	 * skips re-flagging this track so holding a finger still does not re-hit.
	 */
	private int downI = 0;

	private int addY;// 竖屏时，需要加y偏移量
	private int Status;// 当前模式
	private int curButton;// 当前按钮
	private int playIndex;// 播放歌曲的索引
	private boolean firstPlay;// 是否第一次通关
	private boolean needUnlock;// 是否需要解锁
	/**
	 * Expected to be 1 to 4; it selects trackNum (3 to 6), the track coordinates, the bar and glow
	 * images and the touch radii.
	 */
	int mLevel;
	/**
	 * Scratch buffer refilled by decode for one chart row at a time, so its contents are only
	 * valid right after a decode call.
	 */
	private boolean[] sixTrack;// 当前节拍各音轨的按键
	private boolean[] hit;// 拖动事件，是否按下，或者滑动到此处
	/**
	 * Values 1, 2 and 3 mean OK, good and excellent and pick grade[value - 1] when scored; 0 means
	 * no note is close enough to score.
	 */
	private int[] idealHit;// 各音轨当前可得的判定等级，5 表示已击中
	private long score;
	private int missNum;
	private int excellentNum;
	private int goodNum;
	private int hitNum;
	private int comboNum;
	/**
	 * Chart row reached by the previous drawBeatBar call; rows from here up to the current row
	 * have passed the judge line and still need miss checks.
	 */
	private int lastIndex;
	private int backImage;
	/**
	 * Queue of recent judgments, each stored as grade * 6 + track or -1 for empty; it shifts one
	 * slot per frame, so each judgment image lives 21 frames.
	 */
	private int[] showHit;
	/**
	 * Per track, three frames of miss flags; slot 0 is set when a miss is judged and the flags
	 * shift each frame, so the miss image stays for three frames.
	 */
	private int[][] showMiss;
	/**
	 * Button centres in layout pixels; touch checks and glows add addY to tracky, while bars and
	 * waves use only trackx.
	 */
	private int[] trackx;
	private int[] tracky;
	/**
	 * Ranges 0 to 50 and starts at 25; 25 or more counts as clearing the song, and the results
	 * screen shows one star per 10 points.
	 */
	private int playerEnergy;
	
	/**
	 * Song length in the same units as GetPosition, used as the divisor of the progress bar.
	 */
	int musicLength;
	
	private int trackNum;

	/**
	 * Selects the layout and level data, then loads every bitmap before starting playback, so the
	 * chart and music are ready only after all resources are in memory. A level outside 1 to 4
	 * leaves trackNum at 0 and all track coordinates at 0.
	 */
	public Dancing(Context context,
			MainGame mainGame,
			FingerDancing fingerDancing,
			int level,
			int index,
			int status)
	{
		super(context);
		//屏蔽广告
		AdController.showAd(fingerDancing, false);
		// 设置横竖屏模式，和机型大小
		if (mainGame.m_FingerDancing.getRealHeight() >= 533)
			addY = 53;
		else
			addY = 0;

		Status = status;
		curButton = Luna.DANCE_NEXT;
		playIndex = index;
		mMainGame = mainGame;
		firstPlay = mMainGame.isFirstPlay(index);// 是否第一次通关
		needUnlock = mMainGame.needUnlock();// 是否需要解锁
		mLevel = level;
		paint = new Paint();
		mCanvas = new Canvas();

		sixTrack = new boolean[6];
		for (int i = 0; i < 6; i++)
			sixTrack[i] = false;
		hit = new boolean[6];
		idealHit = new int[6];

		m_FingerDancing = fingerDancing;

		score = 0;
		missNum = 0;
		excellentNum = 0;
		goodNum = 0;
		hitNum = 0;
		comboNum = 0;
		lastIndex = 0;
		// 若是闯关模式，每次背景图片都要改变
		if (Status == Luna.DANCE_CHALLENGE)
			backImage = new Random().nextInt(Luna.mImage.length);
		else
			backImage = mMainGame.getBackground();// 练习模式，使用设定的背景

		// -1 marks an empty slot because 0 is a valid code (OK on track 0).
		showHit = new int[21];
		for (int i = 0; i < 21; i++)
			showHit[i] = -1;

		showMiss = new int[6][3];
		for (int i = 0; i < 6; i++)
			for (int j = 0; j < 3; j++)
				showMiss[i][j] = 0;

		// Levels 1 to 4 give 3 to 6 active tracks; every per-track loop stops at trackNum, so
		// array slots above it are never read.
		switch (mLevel)
		{
		case 1:
			trackNum = 3;
			break;
		case 2:
			trackNum = 4;
			break;
		case 3:
			trackNum = 5;
			break;
		case 4:
			trackNum = 6;
			break;
		}

		// 设置各音轨轴心坐标
		trackx = new int[6];
		tracky = new int[6];

		switch (mLevel)
		{
		case 1:
			trackx[0] = 59;
			trackx[1] = 160;
			trackx[2] = 261;
			tracky[0] = 406;
			tracky[1] = 424;
			tracky[2] = 406;
			break;
		case 2:
			trackx[0] = 41;
			trackx[1] = 112;
			trackx[2] = 207;
			trackx[3] = 282;
			tracky[0] = 401;
			tracky[1] = 435;
			tracky[2] = 435;
			tracky[3] = 401;
			break;
		case 3:
			trackx[0] = 36;
			trackx[1] = 92;
			trackx[2] = 159;
			trackx[3] = 227;
			trackx[4] = 286;
			tracky[0] = 408;
			tracky[1] = 431;
			tracky[2] = 441;
			tracky[3] = 431;
			tracky[4] = 408;
			break;
		case 4:
			trackx[0] = 36;
			trackx[1] = 85;
			trackx[2] = 135;
			trackx[3] = 185;
			trackx[4] = 235;
			trackx[5] = 286;
			tracky[0] = 439;
			tracky[1] = 403;
			tracky[2] = 446;
			tracky[3] = 446;
			tracky[4] = 403;
			tracky[5] = 439;
			break;
		}

		// 载入画面图片

		BgImage = ((BitmapDrawable) getResources().getDrawable(
				Luna.mImage[backImage].intValue())).getBitmap();
		Head = ((BitmapDrawable) getResources().getDrawable(R.drawable.head))
				.getBitmap();
		Bottom = ((BitmapDrawable) getResources().getDrawable(R.drawable.bottom))
				.getBitmap();
		Button = ((BitmapDrawable) getResources().getDrawable(
				Luna.mButton[mLevel - 1].intValue())).getBitmap();
		TimeBound = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.timebound)).getBitmap();
		Time = ((BitmapDrawable) getResources().getDrawable(R.drawable.time))
				.getBitmap();

		// Only the first trackNum slots are filled; slot j is the bar drawn for track j.
		Bar = new Bitmap[6];
		switch (mLevel)
		{
		case 1:
			Bar[0] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.level1a)).getBitmap();
			Bar[1] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.level1b)).getBitmap();
			Bar[2] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.level1c)).getBitmap();
			break;
		case 2:
			Bar[0] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.level2a)).getBitmap();
			Bar[1] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.level2b)).getBitmap();
			Bar[2] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.level2c)).getBitmap();
			Bar[3] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.level2d)).getBitmap();
			break;
		case 3:
			Bar[0] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.barpp)).getBitmap();
			Bar[1] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.bargr)).getBitmap();
			Bar[2] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.baryl)).getBitmap();
			Bar[3] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.barred)).getBitmap();
			Bar[4] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.barbl)).getBitmap();
			break;
		case 4:
			Bar[0] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.barpp)).getBitmap();
			Bar[1] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.baryl)).getBitmap();
			Bar[2] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.bargr)).getBitmap();
			Bar[3] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.barred)).getBitmap();
			Bar[4] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.baryl)).getBitmap();
			Bar[5] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.barbl)).getBitmap();
			break;
		}

		// 微波
		wave = new Bitmap[3];
		wave[0] = ((BitmapDrawable) getResources().getDrawable(R.drawable.wave1))
				.getBitmap();
		wave[1] = ((BitmapDrawable) getResources().getDrawable(R.drawable.wave2))
				.getBitmap();
		wave[2] = ((BitmapDrawable) getResources().getDrawable(R.drawable.wave3))
				.getBitmap();

		// Slots 0 to 2 follow the grade values 1 to 3 minus one, and slot 3 is the miss image.
		grade = new Bitmap[4];
		grade[0] = ((BitmapDrawable) getResources().getDrawable(R.drawable.ok))
				.getBitmap();
		grade[1] = ((BitmapDrawable) getResources().getDrawable(R.drawable.good))
				.getBitmap();
		grade[2] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.excellent)).getBitmap();
		grade[3] = ((BitmapDrawable) getResources().getDrawable(R.drawable.miss))
				.getBitmap();

		Press = new Bitmap[6];
		switch (mLevel)
		{
		case 1:
			Press[0] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.hit1gr)).getBitmap();
			Press[1] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.hit1org)).getBitmap();
			Press[2] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.hit1bl)).getBitmap();
			break;
		case 2:
			Press[0] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.hitsmallpp)).getBitmap();
			Press[1] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.hitbiggr)).getBitmap();
			Press[2] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.hitbigred)).getBitmap();
			Press[3] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.hitsmallbl)).getBitmap();
			break;
		case 3:
			Press[0] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.hit3a)).getBitmap();
			Press[1] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.hit3b)).getBitmap();
			Press[2] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.hit3c)).getBitmap();
			Press[3] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.hit3d)).getBitmap();
			Press[4] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.hit3e)).getBitmap();
			break;
		case 4:
			Press[0] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.hit3a)).getBitmap();
			Press[1] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.hit3c)).getBitmap();
			Press[2] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.hit3b)).getBitmap();
			Press[3] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.hit3d)).getBitmap();
			Press[4] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.hit4e)).getBitmap();
			Press[5] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.hit3e)).getBitmap();
		}

		// 提示
		info = new Bitmap[3];
		if (Status == Luna.DANCE_CHALLENGE)
		{
			info[0] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.info_next)).getBitmap();
			info[1] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.info_pity)).getBitmap();
			info[2] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.infounlock)).getBitmap();
		}
		else if (Status == Luna.DANCE_EXER)
		{
			info[0] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.info_highscore)).getBitmap();
			info[1] = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.info_unlock)).getBitmap();
		}

		complete = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.completeex)).getBitmap();
		energy = ((BitmapDrawable) getResources().getDrawable(R.drawable.energy))
				.getBitmap();
		buttonSub = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.buttonsubmit)).getBitmap();
		buttonRes = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.buttonrestart)).getBitmap();
		buttonNext = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.buttonnext)).getBitmap();
		star = ((BitmapDrawable) getResources().getDrawable(R.drawable.star))
				.getBitmap();
		starLine = ((BitmapDrawable) getResources().getDrawable(R.drawable.star_line))
				.getBitmap();
		musicName = ((BitmapDrawable) getResources().getDrawable(
				Luna.musicNamePic[playIndex].intValue())).getBitmap();
		showName = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.showname)).getBitmap();
		ready = ((BitmapDrawable) getResources().getDrawable(R.drawable.ready))
				.getBitmap();
		go = ((BitmapDrawable) getResources().getDrawable(R.drawable.go))
				.getBitmap();

		// Starting energy equals the clear threshold, so a round that neither gains nor loses
		// energy still clears.
		playerEnergy = 25;

		// The chart is read before playback starts, and the length is read after PlayMusic so it
		// belongs to the song just started.
		mMainGame.ReadBeat(index, level);
		mMainGame.m_MusicPlayer.PlayMusic(index);
		musicLength = mMainGame.m_MusicPlayer.GetLength();
		Log.e("Length", "" + musicLength);
	}

	/** 绘图 */
	protected void onDraw(Canvas canvas)
	{
		// Layers are drawn back to front: background, header and bottom bars, buttons, then text,
		// and each later layer covers earlier ones.
		canvas.drawBitmap(BgImage, 0, 0, paint);
		canvas.drawBitmap(Head, 0, 0, paint);
		// Aligns the bottom bar's lower edge with y = 480 + addY, the real screen bottom.
		canvas.drawBitmap(Bottom, 0, 480 - Bottom.getHeight() + addY, paint);

		canvas.drawBitmap(Button, 0, 480 - Button.getHeight() + addY, paint);

		paint.setColor(Color.WHITE);
		paint.setTextSize(20);
		paint.setAntiAlias(true);

		Luna.drawString(canvas, score + "", 300 - paint.measureText(score + ""),
				8, paint);
		Luna.drawString(canvas, "SCORE", 145, 8, paint);
		canvas.drawBitmap(musicName, 20, 5, paint);

		// 闯关开始前提示名字
		if (Status == Luna.DANCE_CHALLENGE
				&& mMainGame.m_MusicPlayer.GetPosition() <= 2000)
		{
			// During the first 2000 ms of a challenge stage a banner shows the one-based stage
			// number and song title.
			canvas.drawBitmap(showName, (320 - showName.getWidth()) / 2, 160,
					paint);
			Luna.drawString(canvas, "Level" + (playIndex + 1),
					(320 - showName.getWidth()) / 2 + 30, 180, paint);
			canvas.drawBitmap(musicName, (320 - showName.getWidth()) / 2 + 60,
					210, paint);
		}

		// 音乐播放完毕
		if (!mMainGame.m_MusicPlayer.IsPlaying())
		{
			// Results screen: the full progress bar, the completion panel and the selected button,
			// then an early return so no gameplay elements are drawn.
			canvas.drawBitmap(Time, 12, 10, paint);

			canvas.drawBitmap(complete, (320 - complete.getWidth()) / 2,
					(480 - complete.getHeight()) / 2, paint);

			if (curButton == Luna.DANCE_NEXT)
				canvas.drawBitmap(buttonNext, 204, 360, paint);
			else if (curButton == Luna.DANCE_RES)
				canvas.drawBitmap(buttonRes, 32, 360, paint);

			Luna.drawString(canvas, "Evaluation", 50, 120, paint);
			// 画空星星
			for (int i = 0; i < 5; i++)
			{
				canvas.drawBitmap(starLine, i * 25 + 150, 120, paint);
			}
			// 画实星星
			for (int i = 0; i < 5; i++)
			{
				// Each star covers 10 energy. With energy 37, stars 0 to 2 are full, star 3 is
				// clipped to 7/10 of its width and star 4 stays an outline.
				if (playerEnergy >= (i + 1) * 10)
				{
					canvas.drawBitmap(star, i * 25 + 150, 120, paint);
				}
				else if (playerEnergy > i * 10)
				{
					canvas.drawBitmap(star, new Rect(0, 0,
							star.getWidth() * (playerEnergy % 10) / 10, star
									.getHeight()), new Rect(i * 25 + 150, 120,
							i * 25 + 150 + star.getWidth()
									* (playerEnergy % 10) / 10, 120
									+ star.getHeight()), paint);
				}
			}

			Luna.drawString(canvas, "Miss", 50, 150, paint);
			// Counting up by one per frame means a score of 500 takes 500 frames to reach its
			// total unless a touch snaps it.
			if (tmp_Miss < missNum)
				tmp_Miss++;
			Luna.drawString(canvas, tmp_Miss + "", 175, 150, paint);

			Luna.drawString(canvas, "OK", 50, 180, paint);
			if (tmp_OK < hitNum)
				tmp_OK++;
			Luna.drawString(canvas, tmp_OK + "", 175, 180, paint);

			Luna.drawString(canvas, "Good", 50, 210, paint);
			if (tmp_Good < goodNum)
				tmp_Good++;
			Luna.drawString(canvas, tmp_Good + "", 175, 210, paint);

			Luna.drawString(canvas, "Excellent", 50, 240, paint);
			if (tmp_Ex < excellentNum)
				tmp_Ex++;
			Luna.drawString(canvas, tmp_Ex + "", 175, 240, paint);

			Luna.drawString(canvas, "Score", 50, 270, paint);
			if (tmp_Score < score)
				tmp_Score++;
			Luna.drawString(canvas, tmp_Score + "", 175, 270, paint);


			// 若是练习模式中完成音乐演奏,
			if (Status == Luna.DANCE_EXER)
			{
				// 该关卡是否已通过
				if (firstPlay)
				{
					// 若此首歌的能量值达到完成度，设为已完成
					if (playerEnergy >= 25)
					{
						// A first clear in exercise mode needs energy of at least 25; the unlock
						// tip appears only when the controller reports that an unlock is pending.
						mMainGame.finishMusic(playIndex);
						if (needUnlock)
							canvas.drawBitmap(info[1], 50, 320, paint);// 通关信息提示
					}
				}
				// 游戏得分是否大于历史，是否打破纪录
				RankList rank = new RankList(m_FingerDancing);

				// Records use four slots per song, one per level; song index 2 at level 3 uses
				// slot (3 - 1) + 2 * 4 = 10. The score is written before it is read back, and the
				// record tip shows when the stored value is not above a nonzero score.
				rank.setScore((mLevel - 1) + playIndex * 4, score);
				if (rank.getScore((mLevel - 1) + playIndex * 4) <= score
						&& score != 0)
					canvas.drawBitmap(info[0], 50, 295, paint);// 打破游戏纪录提示
			}

			// 闯关模式中，完成此关奏的结果，保存以用来核对分数
			if (Status == Luna.DANCE_CHALLENGE)
			{
					// The stage score is written to the controller every results frame, so the
					// total shown next reflects it.
					mMainGame.totalScore[playIndex] = (int) score;
				
				Luna.drawString(canvas, "Total score", 50, 300, paint);
				Luna.drawString(canvas, mMainGame.totalScore(playIndex) + "",
						175, 300, paint);

				if (playerEnergy >= 25)
				{
					// Index 11 is treated as the last stage, so a clear there, or a clear where
					// the next stage is not valid, shows the all-clear tip instead of the
					// next-stage tip.
					if (playIndex < 11
							&& mMainGame.checkValid(playIndex + 1))
						canvas.drawBitmap(info[0], 50, 325, paint);// 下一关提示
					else
						canvas.drawBitmap(info[2], 50, 325, paint);// 恭喜通关提示
				}
				else if (playerEnergy < 25)
				{
					canvas.drawBitmap(info[1], 50, 325, paint);// 闯关失败提示
				}
			}

			// Skipping the rest of onDraw also stops drawBeatBar, so no misses are judged once the
			// music has stopped.
			return;
		}

		// 画出按下后产生的光圈
		for (int i = 0; i < trackNum; i++)
		{
			// A glow is drawn for one frame per press because the flag is cleared right after
			// drawing; dealHit must already have read it when the touch arrived.
			if (hit[i])
			{
				canvas.drawBitmap(Press[i], trackx[i] - Press[i].getWidth() / 2,
						tracky[i] - Press[i].getWidth() / 2 + addY, paint);
				hit[i] = false;
			}
		}

		//画出微波
		for (int i = 0; i < 3; i++)
		{
			// Only the three newest queue slots get a wave, and the slot's age picks wave[0] to
			// wave[2], so a hit plays a three-frame wave on its track (code % 6).
			if (showHit[i] != -1)
			{
				int track = showHit[i] % 6;
				canvas.drawBitmap(wave[i], trackx[track] - wave[i].getWidth()
						/ 2, 340 - wave[i].getHeight() / 2 + 12 + addY, paint);
			}
		}

		// Saves and restores the canvas state around the chart drawing so nothing it changes
		// affects the layers drawn after it.
		canvas.save();
		drawBeatBar(canvas);
		canvas.restore();

		// 画能量条
		canvas.drawBitmap(energy, new Rect(0, 0, energy.getWidth()
				* playerEnergy / 50, energy.getHeight()), new Rect(20, 39,
				energy.getWidth() * playerEnergy / 50 + 20,
				energy.getHeight() + 39), paint);

		// 评分图片随帧上移显示
		for (int i = 0; i < 21; i++)
		{
			// Code / 6 picks the grade image, and the slot age lifts it 4 px per frame; code 14 is
			// grade[2] (excellent), drawn at y = 160 - 4i.
			if (showHit[i] != -1)
			{
				int status = showHit[i] / 6;
				canvas.drawBitmap(grade[status], (320 - grade[status]
						.getWidth()) / 2, 160 - i * 4, paint);
			}
		}

		// 列表索引数统一下移
		for (int i = 20; i > 0; i--)
			showHit[i] = showHit[i - 1];
		// The loop above moves every entry one slot older and drops slot 20; clearing slot 0
		// leaves it free for the next hit from dealHit.
		showHit[0] = -1;

		// 画出miss图片，保持3帧
		for (int j = 0; j < trackNum; j++)
			for (int i = 0; i < 3; i++)
				if (showMiss[j][i] != 0)
					canvas.drawBitmap(grade[3], trackx[j] - grade[3].getWidth()
							/ 2, addY + 348, paint);
		// Miss flags age after drawing; drawBeatBar ran earlier in this frame, so a miss set now
		// is drawn this frame and the next two.
		for (int j = 0; j < trackNum; j++)
		{
			for (int i = 2; i > 0; i--)
				showMiss[j][i] = showMiss[j][i - 1];
			showMiss[j][0] = 0;
		}

		// 歌曲开始演奏时显示出ready
		if (Status == Luna.DANCE_EXER)
		{
			// In exercise mode between 1000 and 3000 ms: "ready" slides from y = 50 to 250, then
			// grows from 1.0x to 2.0x centred at y = 270, and "go" repeats this from 2000 ms. At
			// 1600 ms the scale is (1600 - 1200) / 800 + 1 = 1.5.
			int position = mMainGame.m_MusicPlayer.GetPosition();
			if (position > 1000 && position <= 3000)
			{
				if (position <= 1200)
				{
					canvas.drawBitmap(ready, (320 - ready.getWidth()) / 2,
							position + 50 - 1000, paint);
				}
				else if (position <= 2000)
				{
					// The scaled copy is built again every frame from the original bitmap, so the
					// scale follows the music position.
					float scale = (float) ((position - 1200) / 800.0 + 1.0);
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					// 按比例缩放图片
					Bitmap tmpReady = Bitmap.createBitmap(ready, 0, 0, ready
							.getWidth(), ready.getHeight(), matrix, true);
					canvas.drawBitmap(tmpReady, (320 - tmpReady.getWidth()) / 2,
							270 - tmpReady.getHeight() / 2, paint);
				}
				else if (position <= 2200)
				{
					canvas.drawBitmap(go, (320 - go.getWidth()) / 2,
							position + 50 - 2000, paint);
				}
				else
				{
					float scale = (float) ((position - 2200) / 800.0 + 1.0);
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					// 按比例缩放图片
					Bitmap tmpReady = Bitmap.createBitmap(go, 0, 0, go
							.getWidth(), go.getHeight(), matrix, true);
					canvas.drawBitmap(tmpReady, (320 - tmpReady.getWidth()) / 2,
							270 - tmpReady.getHeight() / 2, paint);
				}
			}
		}
	}

	/**
	 * The D-pad only selects and activates the left (restart) and right (next) buttons once the
	 * music has stopped. Back works at any time and, in a challenge, raises the online best before
	 * leaving. Every key returns true.
	 */
	public boolean onKeyDown(int keyCode)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (!mMainGame.m_MusicPlayer.IsPlaying())
				curButton = Luna.DANCE_RES;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (!mMainGame.m_MusicPlayer.IsPlaying())
				curButton = Luna.DANCE_NEXT;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (!mMainGame.m_MusicPlayer.IsPlaying())
				dealButton();
			break;
		case KeyEvent.KEYCODE_BACK:
			if (Status == Luna.DANCE_CHALLENGE)
			{
				RankList rank = new RankList(m_FingerDancing);
				if (mMainGame.totalScore(playIndex) > rank.onlineScore)
					rank.setOnlineScore(mMainGame.totalScore(playIndex));
			}
			leaveGame();
			break;
		}
		return true;
	}

	public boolean onKeyUp(int keyCode)
	{
		return true;
	}

	protected void refurbish()
	{
	}

	protected void reCycle()
	{
		// onDraw calls paint.setColor, so this view must not be drawn after reCycle.
		paint = null;
		System.gc();
	}

	/**
	 * Switches the controller to view 1, stops playback and re-enables the ad area that the
	 * constructor hid.
	 */
	protected void leaveGame()
	{
		mMainGame.controlView(1);
		mMainGame.m_MusicPlayer.StopMusic();
		AdController.initAdArea(m_FingerDancing, true);
	}

	/**
	 * Works in two passes around the row under the judge line. First it walks back from the
	 * current row to lastIndex and judges rows that have passed. Then it scans 280 rows ahead,
	 * drawing each note i pixels above y = 340 and granting a timing grade from its distance.
	 */
	private void drawBeatBar(Canvas canvas)
	{
		// The progress width is imageWidth * position / musicLength, multiplied before dividing so
		// integer division keeps precision; a 200 px image at the halfway point shows 100 px.
		int position = mMainGame.m_MusicPlayer.GetPosition();

		// 进度条
		canvas.drawBitmap(Time, new Rect(0, 0, Time.getWidth() * position
				/ musicLength, Time.getHeight()), new Rect(12, 10, Time
				.getWidth()
				* position / musicLength + 12, Time.getHeight() + 10), paint);
		canvas.drawBitmap(TimeBound, Time.getWidth() * position / musicLength
				+ 12 - TimeBound.getWidth() / 2, 6, paint);

		// One chart row per 10 ms after the chart offset: position 5230 with offset 200 gives row
		// 503. Java division truncates toward zero, so positions up to 9 ms before the offset
		// still give row 0.
		int index = (position - mMainGame.Offset) / 10;

		// Runs for rows index - 1 down to lastIndex and stops at the first row below lastIndex; if
		// the row has not advanced, it stops at once, so each passed row is judged once.
		for (int i = 1;; i++)
		{
			// 对于音乐开始时负时间的一些处理，
			sixTrack[0] = sixTrack[1] = sixTrack[2] = sixTrack[3] = sixTrack[4] = sixTrack[5] = false;
			// Clearing first means rows before the chart start decode as empty.
			if (index - i >= 0)
				decode(mMainGame.beat[index - i]);

			if (index - i >= lastIndex)// 处理上次绘制后滚过判定线的节拍，记录MISS
			{

				for (int j = 0; j < trackNum; j++)
				{
					if (sixTrack[j])
					{
						// A note row on a track already hit resets the track for its next note; an
						// unhit note is a miss that shows the miss image, costs one energy
						// (floored at 0) and breaks the combo.
						if (idealHit[j] == 5)
						{
							idealHit[j] = 0;
							continue;
						}
						else
						{
							showMiss[j][0] = 1;
							missNum++;
							if (playerEnergy > 0)
								playerEnergy--;
							comboNum = 0;
						}
					}
					else
					{
						// An empty row keeps a hit state, so a hit granted a few rows early
						// survives until its note row passes.
						if (idealHit[j] == 5)
							continue;
					}
					// Other tracks drop to 0, clearing grades given by the forward scan for notes
					// that are now past the line.
					idealHit[j] = 0;
				}

			}
			else// 否则转到 从下向上滚动
				break;
		}
		// Marks every row up to this one as judged for the next frame.
		lastIndex = index;

		// 280 rows at 10 ms each show 2.8 s of chart above the judge line, one pixel per row.
		for (int i = 0; i < 280; i++)
		{
			sixTrack[0] = sixTrack[1] = sixTrack[2] = sixTrack[3] = sixTrack[4] = sixTrack[5] = false;
			// Only rows inside mMainGame.beat are read here.
			if (index + i < 0 || index + i >= mMainGame.beat.length)
				continue;

			// 若一个节拍都不需要打，就不进行画动，否则画图事件，和相关处理
			if (mMainGame.beat[index + i] == '\0')
				continue;
			// Empty rows and rows outside the chart were skipped above, so only rows with notes
			// reach decode and drawing.
			decode(mMainGame.beat[index + i]);

			for (int j = 0; j < trackNum; j++)
			{
				if (sixTrack[j])
				{
					// 未击中的音轨根据与判定线的距离确定判定等级
					if (idealHit[j] != 5)
					{
						// The judge point is row i = 8 (drawn at y = 332), so diff = |8 - i|. Rows
						// 3 to 13 are excellent, 0 to 2 and 14 to 18 good, and 19 to 26 OK; i = 15
						// gives diff 7, so good.
						int diff = 340 - i - 332;
						if (diff < 0)
							diff = -diff;
						// Rows are scanned in rising i, so when two notes on one track are both
						// within 18, the one further ahead sets the grade last.
						if (diff <= 5)
							idealHit[j] = 3;
						else if (diff <= 10)
							idealHit[j] = 2;
						else if (diff <= 18)
							idealHit[j] = 1;
					}

					// The bar's top edge sits at 340 - i, so it rises one pixel for every 10 ms
					// still to go before its row is current.
					canvas.drawBitmap(Bar[j], trackx[j] - Bar[j].getWidth()
							/ 2, 340 - i + addY, paint);
				}
			}

		}

	}

	// 将编码解码到sixTrack
	private void decode(char ccode)
	{
		// Bit j of the row value marks a note on track j. The value 37 (binary 100101) sets tracks
		// 0, 2 and 5, and bits above the sixth are ignored.
		int code = ccode;
		for (int j = 0; j < 6; j++)
		{
			if (code % 2 == 1)
				sixTrack[j] = true;
			else
				sixTrack[j] = false;
			code /= 2;
		}
		combineTrack();
	}

	// 根据音轨级别，聚合音轨
	private void combineTrack()
	{
		// Folds the six chart lanes onto fewer tracks in place: level 1 pairs lanes into three,
		// level 2 merges the outer pairs, level 3 merges lanes 4 and 5, and level 4 is unchanged.
		// Each target index is no higher than its sources, so no source is overwritten before it
		// is read.
		if (mLevel == 1)
		{
			sixTrack[0] = sixTrack[0] || sixTrack[1];
			sixTrack[1] = sixTrack[2] || sixTrack[3];
			sixTrack[2] = sixTrack[4] || sixTrack[5];
		}
		else if (mLevel == 2)
		{
			sixTrack[0] = sixTrack[0] || sixTrack[1];
			sixTrack[1] = sixTrack[2];
			sixTrack[2] = sixTrack[3];
			sixTrack[3] = sixTrack[4] || sixTrack[5];
		}
		else if (mLevel == 3)
		{
			sixTrack[4] = sixTrack[4] || sixTrack[5];
		}
	}

	// 触屏事件
	public boolean onTouchEvent(MotionEvent event)
	{
		int iAction = event.getAction();
		float x = event.getX();
		float y = event.getY();

		// Once the music stops, any touch snaps the counters to their totals and only the button
		// strip at y 360 to 384 responds: x 32 to 105 restarts and x 204 to 287 goes next.
		if (!mMainGame.m_MusicPlayer.IsPlaying())// 音乐演奏完成时
		{
			tmp_Miss = missNum;
			tmp_OK = hitNum;
			tmp_Ex = excellentNum;
			tmp_Score = score;
			tmp_Good = goodNum;

			if (y >= 360 && y <= 384)
			{
				if (x >= 32 && x <= 105)
				{
					curButton = Luna.DANCE_RES;
					dealButton();
				}
				else if (x >= 204 && x <= 287)
				{
					curButton = Luna.DANCE_NEXT;
					dealButton();
				}
			}

		}
		else
		{ // 在按键区内处理按下滑动事件
			switch (iAction)
			{
			case MotionEvent.ACTION_DOWN:
				// On a new touch downI is -1 while checkPosition runs, so the touched track is
				// always flagged, and dealHit then scores it.
				downI = -1;
				downI = checkPosition(x, y);
				dealHit();
				break;
			case MotionEvent.ACTION_MOVE:
				{
					// A slide counts as a new press only on entering a different track;
					// checkPosition has already flagged that track because it differs from downI.
					int moveI = checkPosition(x, y);

					if (moveI != downI && moveI != -1)
					{
						dealHit();
						downI = moveI;
					}
				}
				break;
			}
		}

		return true;
	}

	// 查找当前点与哪个按钮中心距离最近，只有落在按钮范围内才有效
	private int checkPosition(float x, float y)
	{

		// Squared radii per track so the test avoids a square root; in level 1 the middle button
		// accepts points closer than 45 px to its centre.
		int[] hitr;
		hitr = new int[6];

		switch (mLevel)
		{
		case 1:
			hitr[0] = 33 * 33;
			hitr[1] = 45 * 45;
			hitr[2] = 33 * 33;
			break;
		case 2:
			hitr[0] = 30 * 30;
			hitr[1] = 38 * 38;
			hitr[2] = 38 * 38;
			hitr[3] = 30 * 30;
			break;
		case 3:
			hitr[0] = 22 * 22;
			hitr[1] = 22 * 22;
			hitr[2] = 30 * 30;
			hitr[3] = 22 * 22;
			hitr[4] = 22 * 22;
			break;
		case 4:
			hitr[0] = 22 * 22;
			hitr[1] = 30 * 30;
			hitr[2] = 22 * 22;
			hitr[3] = 22 * 22;
			hitr[4] = 30 * 30;
			hitr[5] = 22 * 22;
			break;
		}

		// If circles overlap, the highest matching track index is returned, while every matching
		// track other than downI is still flagged.
		int trackI = -1;
		for (int i = 0; i < trackNum; i++)
		{
			double disX = Math.pow(x - trackx[i], 2);
			double disY = Math.pow(y - (tracky[i] + addY), 2);

			if (disX + disY < hitr[i])
			{
				if (i != downI)
					hit[i] = true;
			
				trackI = i;
			}
			else
			{
				// Clearing flags for tracks outside the touch keeps an old flag from being scored
				// on a later dealHit.
				hit[i] = false;
			}

		}
		return trackI;
	}

	// 处理按键滑动事件
	public void dealHit()
	{
		for (int i = 0; i < trackNum; i++)
		{
			if (idealHit[i] == 5 && hit[i])// 键下按下两次
			{
				comboNum = 0;
				if (playerEnergy > 0)
					playerEnergy--;
			}
			else if (idealHit[i] == 0 && hit[i])// 没有对应按键时MISS
			{
				comboNum = 0;
				if (playerEnergy > 0)
					playerEnergy--;
			}
			else if (hit[i])// hit true 时，正确按键
			{
				// comboNum is the streak length and multiplies the base points 3/6/10. For
				// example, a 4th straight excellent adds 40.
				comboNum++;
				if (playerEnergy < 50)
					playerEnergy++;

				switch (idealHit[i])
				{
				case 1:
					hitNum++;
					score += comboNum * 3;
					break;

				case 2:
					goodNum++;
					score += comboNum * 6;
					break;

				case 3:
					mMainGame.m_FingerDancing.VibrateForEx();
					excellentNum++;
					score += comboNum * 10;
					break;

				default:
					break;
				}

				// Only slot 0 is written, so if two tracks score in one call only the last
				// judgment is shown. Marking 5 makes the note count once and keeps the passed-row
				// check from calling it a miss.
				showHit[0] = (idealHit[i] - 1) * 6 + i;
				idealHit[i] = 5;
			}
		}
	}

	/**
	 * Acts on the selected result button by mode. Exercise restart resets the counters and energy
	 * and replays the song, leaving idealHit, showHit and showMiss as they were; exercise next
	 * stops the music and opens view 6. A challenge restart goes back to stage 0 at level 4.
	 */
	private void dealButton()
	{
		// 中央开始或退出
		if (Status == Luna.DANCE_EXER)
		{
			if (curButton == Luna.DANCE_RES)// 重新开始
			{
				// 提示信息初始化
				score = 0;
				missNum = 0;
				excellentNum = 0;
				goodNum = 0;
				hitNum = 0;
				comboNum = 0;
				lastIndex = 0;
				// 需要的重新初始化的对象，开始时初始化
				tmp_Miss = 0;
				tmp_OK = 0;
				tmp_Good = 0;
				tmp_Ex = 0;
				tmp_Score = 0;
				playerEnergy = 25;

				mMainGame.m_MusicPlayer.PlayMusic(playIndex);
			}
			else if (curButton == Luna.DANCE_NEXT)// 返回音乐选关界面
			{
				mMainGame.m_MusicPlayer.StopMusic();
				mMainGame.controlView(6);
			}
		}
		else if (Status == Luna.DANCE_CHALLENGE)
		{
			if (curButton == Luna.DANCE_RES)// 重新开始
			{
				mMainGame.setLevel(4);
				mMainGame.setMusicIndex(0);
				mMainGame.controlView(7);
			}
			else if (curButton == Luna.DANCE_NEXT)// 进入下一关
			{
				// The run ends after the last stage, on a failed clear, or when the next stage is
				// not valid; the online best is raised first and view 8 is opened, otherwise the
				// next stage starts at level 4 in view 7.
				if (playIndex == 11
						|| playerEnergy < 25
						|| !mMainGame.checkValid(playIndex + 1))
				{
					// 结束对话框
					// 更新在线最高分
					RankList rank = new RankList(m_FingerDancing);
					if (mMainGame.totalScore(playIndex) > rank.onlineScore)
					{
						rank.setOnlineScore(mMainGame.totalScore(playIndex));
					}
					mMainGame.controlView(8);
				}
				else
				{
					mMainGame.setLevel(4);
					mMainGame.setMusicIndex(playIndex + 1);
					mMainGame.controlView(7);
				}
			}
		}
	}
}
