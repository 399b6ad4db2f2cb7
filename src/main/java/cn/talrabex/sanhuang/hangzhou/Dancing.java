/*
 * Runs one play of a tap-along rhythm round on a 320-pixel-wide layout. The constructor loads the
 * level's bitmaps and track positions, reads the beat chart through MainGame and starts the music.
 * Each onDraw reads the music position and turns it into 10 ms chart slots. drawBeatBar then
 * counts notes that slipped past as misses, grades notes near the judge line into idealHit and
 * draws them falling. Touches set hit through checkPosition, and dealHit scores them against the
 * grades left by the last frame drawn. Once IsPlaying reports false, the same view draws the
 * results, and dealButton acts on the chosen button.
 */
package cn.talrabex.sanhuang.hangzhou;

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

import com.belriren.dance.R;

import java.util.Random;

public class Dancing extends GameView {
	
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
	Bitmap Button =null;
	Bitmap TimeBound = null;
	Bitmap Time = null;
	Bitmap [] Press = null;
	Bitmap [] wave = null;
	Bitmap complete = null;
	Bitmap energy = null;
	Bitmap buttonSub = null;
	Bitmap buttonNext = null;
	Bitmap buttonRes = null;
	Bitmap [] info = null;
	Bitmap star = null;
	Bitmap starLine = null;
	Bitmap musicName = null;
	Bitmap showName = null;
	Bitmap ready = null;
	Bitmap go = null;
	Bitmap combo = null;
	Bitmap comboBG = null;
	Bitmap powerIndicate = null;
	
	private Bitmap[] grade = null;
	
	
	/**
	 * Counts shown on the results screen. Each rises by one per redraw toward its total, and any
	 * touch on the results screen jumps them straight to the totals.
	 */
	private int tmp_Miss = 0;
	private int tmp_OK = 0;
	private int tmp_Good = 0;
	private int tmp_Ex = 0;
	/**
	 * Track under the finger at the last accepted touch, or -1. checkPosition does not mark this
	 * track again, so dragging along one track scores it only once.
	 */
	private int downI = 0;
	
	/**
	 * Hundreds, tens and ones of the combo count, set each time the combo reaches a multiple of
	 * five; a combo of 125 gives 1, 2 and 5.
	 */
	int digit01 = 0;
	int digit02 = 0;
	int digit03 = 0;
	
	/**
	 * Vertical shift for the lower part of the layout. It is 53 when the real height is at least
	 * 533, else 0, and is added to every touch circle and falling bar.
	 */
	private int addY;
	
	/**
	 * Either Luna.DANCE_CHALLENGE or Luna.DANCE_EXER in the branches below. It picks the
	 * background, the info bitmaps and what the results buttons do.
	 */
	private int Status;
	private int curButton;
	private int playIndex;
	private boolean firstPlay;
	private boolean needUnlock;
	
	int mLevel;
	private boolean[] sixTrack;//根据该数组显示水滴的位置
	private boolean[] hit;//直接在第一行中，根据该数组显示高亮游标的位置
	/**
	 * Values are 0 (no gradable note, so a tap is redundant), 1 OK, 2 Good, 3 Excellent, and 5 for
	 * a note already hit. 5 stays until that note's slot passes in drawBeatBar.
	 */
	private int [] idealHit;//对应游标的状态，分miss，OK，Good，Excellent。
	private long score;
	private int missNum;
	private int excellentNum;
	private int goodNum;
	/**
	 * hitNum counts OK grades only; Good and Excellent have their own counters.
	 */
	private int hitNum;
	
	/**
	 * Taps on a track with no gradable note, or on a note already consumed. They break the combo
	 * and enlarge the divisor of the energy ratio.
	 */
	private int redundant;
	private int comboNum;//连击数
	/**
	 * First chart slot not yet checked for misses. drawBeatBar walks back from the current slot
	 * down to here, then moves it up to the current slot.
	 */
	private int lastIndex;
	/**
	 * The value counts frames from 1 to 14, and the combo text rises 5 pixels per frame before it
	 * is cleared.
	 */
	private int comboStatus;//comboStatus大于0时显示combo，0是不显示，
	
	private int backImage;
	
	/**
	 * Each entry is (grade-1)*6+track, or -1 when empty. The array index is the number of frames
	 * since the hit, so a grade floats up for 21 frames.
	 */
	private int[]showHit;//对应分数的上移显示，每列数值表示显示时机
	/**
	 * Per track, a nonzero entry in any of the 3 frame slots draws the miss marker, so a miss
	 * shows for three frames.
	 */
	private int[][]showMiss;//对应miss的显示
	
	private int[]trackx;
	private int[]tracky;
	/**
	 * Ratio of successful taps to all judged events, scaled to 0..50. 25 is the pass mark, and
	 * each 10 is one results star.
	 */
	private int playerEnergy;
	
	int musicLength; //Milliseconds
	
	/**
	 * 3 to 6, set from mLevel 1 to 4. Every per-track loop stops here, so array slots past it are
	 * never read.
	 */
	private int trackNum;
	
	/**
	 * Builds the whole round up front, ending with the chart read and the music start. mLevel must
	 * be 1 to 4, because Button, Bar, Press and trackNum all depend on it.
	 */
	public Dancing(Context context, MainGame mainGame,
			FingerDancing fingerDancing, int level, int index, int status)
	{
		super(context);
		// Paired with ShowAd(true) in leaveGame.
		fingerDancing.mCrowns.ShowAd(false);
		if(mainGame.m_FingerDancing.getRealHeight() >= 533)
		{
			addY = 53;
		}
		else {
			addY = 0;
		}
		Status = status;
		curButton = Luna.DANCE_NEXT;
		playIndex = index;
		mMainGame = mainGame;
		firstPlay = mMainGame.isFirstPlay(index);
		needUnlock = mMainGame.needUnlock();
		mLevel = level;
		paint = new Paint();
		mCanvas = new Canvas();
		sixTrack = new boolean[6];
		for(int i=0;i<6;i++)
		{
			sixTrack[i] = false;
		}
		hit = new boolean[6];
		idealHit = new int[6];
		m_FingerDancing = fingerDancing;
		score = 0;
		missNum = 0;
		excellentNum = 0;
		goodNum = 0;
		hitNum = 0;
		redundant = 0;
		comboNum = 0;
		lastIndex = 0;
		comboStatus = 0;
		// Challenge mode picks one of the backgrounds at random. Other modes use the one stored
		// in MainGame.
		if(Status == Luna.DANCE_CHALLENGE)
		{
			backImage = new Random().nextInt(Luna.mImage.length);
		}
		else {
			backImage = mMainGame.getBackground();
		}
		
		showHit = new int[21];
		for(int i=0;i<21;i++)
		{
			showHit[i]=-1;
		}
		
		showMiss = new int[6][3];
		for(int i=0;i<6;i++)
		{
			for(int j=0;j<3;j++)
			{
				showMiss[i][j]=0;
			}
		}
		
		// More levels mean more tracks. The chart's six bit lanes are folded down to this count in
		// combineTrack.
		switch(mLevel)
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
		
		trackx = new int[6];
		tracky = new int[6];
		
		// Centres of the touch circles and falling lanes per level. The y values are shifted by
		// addY when drawn or hit-tested.
		switch(mLevel)
		{
		case 1:
			trackx[0]=59;
			trackx[1]=160;
			trackx[2]=261;
			tracky[0]=406;
			tracky[1]=424;
			tracky[2]=406;
			break;
		case 2:
			trackx[0]=41;
			trackx[1]=112;
			trackx[2]=207;
			trackx[3]=282;
			tracky[0]=401;
			tracky[1]=435;
			tracky[2]=435;
			tracky[3]=401;
			break;
		case 3:
			trackx[0]=36;
			trackx[1]=92;
			trackx[2]=159;
			trackx[3]=227;
			trackx[4]=286;
			tracky[0]=408;
			tracky[1]=431;
			tracky[2]=441;
			tracky[3]=431;
			tracky[4]=408;
			break;
		case 4:
			trackx[0]=36;
			trackx[1]=85;
			trackx[2]=135;
			trackx[3]=185;
			trackx[4]=235;
			trackx[5]=286;
			tracky[0]=439;
			tracky[1]=403;
			tracky[2]=446;
			tracky[3]=446;
			tracky[4]=403;
			tracky[5]=439;
			break;
		
		}
		
		//图片加载
		BgImage = ((BitmapDrawable)this.getResources().getDrawable(Luna.mImage[backImage])).getBitmap();
		Head = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.head)).getBitmap();
		Bottom = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.bottom)).getBitmap();
		// Indexed by mLevel-1, so level 1 takes the first entry.
		Button = ((BitmapDrawable)this.getResources().getDrawable(Luna.mButton[mLevel-1])).getBitmap();
		TimeBound = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.timebound)).getBitmap();
		Time = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.time)).getBitmap();
		
		// Only the first trackNum entries are filled. Level 4 reuses two images for its six lanes.
		Bar = new Bitmap[6];
		switch(mLevel)
		{
		   case 1:
			Bar[0] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.level1a)).getBitmap();
			Bar[1] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.level1b)).getBitmap();
			Bar[2] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.level1c)).getBitmap();
			break;
		   case 2:
			Bar[0] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.level2a)).getBitmap();
			Bar[1] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.level2b)).getBitmap();
			Bar[2] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.level2c)).getBitmap();
			Bar[3] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.level2d)).getBitmap();
			break;
		   case 3:
			Bar[0] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.barpp)).getBitmap();
			Bar[1] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.bargr)).getBitmap();
			Bar[2] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.baryl)).getBitmap();
			Bar[3] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.barred)).getBitmap();
			Bar[4] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.barbl)).getBitmap();
			break;
		   case 4:
			Bar[0] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.barpp)).getBitmap();
			Bar[1] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.baryl)).getBitmap();
			Bar[2] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.bargr)).getBitmap();
			Bar[3] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.barred)).getBitmap();
			Bar[4] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.baryl)).getBitmap();
			Bar[5] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.barbl)).getBitmap();
			break;
		}
		
		wave = new Bitmap[3];
		wave[0] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.wave4)).getBitmap();
		wave[1] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.wave5)).getBitmap();
		wave[2] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.wave6)).getBitmap();
		
		// Indices 0 to 2 line up with idealHit values 1 to 3 through showHit[i]/6. Index 3 is the
		// miss marker.
		grade = new Bitmap[4];
		grade[0] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.ok)).getBitmap();
		grade[1] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.good)).getBitmap();
		grade[2] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.excellent)).getBitmap();
		grade[3] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.miss)).getBitmap();
		
		Press = new Bitmap[6];
		switch(mLevel)
		{
		case 1:
			Press[0] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.hit1gr)).getBitmap();
			Press[1] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.hit1org)).getBitmap();
			Press[2] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.hit1bl)).getBitmap();
			break;
		case 2:
			Press[0] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.hitsmallpp)).getBitmap();
			Press[1] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.hitbiggr)).getBitmap();
			Press[2] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.hitbigred)).getBitmap();
			Press[3] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.hitsmallbl)).getBitmap();
			break;
		case 3:
			Press[0] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.hit3a)).getBitmap();
			Press[1] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.hit3b)).getBitmap();
			Press[2] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.hit3c)).getBitmap();
			Press[3] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.hit3d)).getBitmap();
			Press[4] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.hit3e)).getBitmap();
			break;
		case 4:
			Press[0] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.hit3a)).getBitmap();
			Press[1] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.hit3c)).getBitmap();
			Press[2] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.hit3b)).getBitmap();
			Press[3] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.hit3d)).getBitmap();
			Press[4] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.hit4e)).getBitmap();
			Press[5] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.hit3e)).getBitmap();
			break;
		}
		
		// Challenge mode fills three entries and exercise mode two. For any other status the array
		// stays empty.
		info = new Bitmap[3];
		if(Status == Luna.DANCE_CHALLENGE)
		{
			info[0] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.info_next)).getBitmap();
			info[1] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.info_pity)).getBitmap();
			info[2] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.infounlock)).getBitmap();
		}
		else if (Status == Luna.DANCE_EXER)
		{
			info[0] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.info_highscore)).getBitmap();
			info[1] = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.info_unlock)).getBitmap();
		}
		
		complete = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.completeex)).getBitmap();
		energy = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.energy)).getBitmap();
		buttonSub = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.buttonsubmit)).getBitmap();
		buttonRes = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.buttonrestart)).getBitmap();
		buttonNext = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.buttonnext)).getBitmap();
		star = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.star)).getBitmap();
		starLine = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.star_line)).getBitmap();
		musicName = ((BitmapDrawable)this.getResources().getDrawable(Luna.musicNamePic[playIndex])).getBitmap();
		showName = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.showname)).getBitmap();
		
		ready = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.ready)).getBitmap();
		go = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.go)).getBitmap();
		combo = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.combo)).getBitmap();
		comboBG = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.combobg)).getBitmap();
		
		powerIndicate = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.powerbar)).getBitmap();
		
		playerEnergy = 0;
		
		// Must run before the first draw, because drawBeatBar reads mMainGame.beat.
		mMainGame.ReadBeat(index, level);
		
		//音乐加载
		mMainGame.m_MusicPlayer.PlayMusic(index);
		// Used as the divisor for the progress bar in drawBeatBar.
		musicLength = mMainGame.m_MusicPlayer.GetLength();
		Log.e("Length", ""+musicLength);
		
		
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		canvas.drawBitmap(BgImage, 0, 0, paint);
		canvas.drawBitmap(Head, 0, 0, paint);     
		
		//绘制底板
		canvas.drawBitmap(Bottom, 0, 480-Bottom.getHeight()+addY, paint);
		canvas.drawBitmap(Button, 0, 480-Button.getHeight()+addY, paint);
		
		paint.setColor(Color.WHITE);
		//设置文字大小
		paint.setTextSize(20);
		paint.setAntiAlias(true); 
		// Right-aligns the score so that it ends at x 300.
		Luna.drawString(canvas, ""+score, 300-paint.measureText(""+score), 8, paint);
		Luna.drawString(canvas, "SCORE", 145, 8, paint);
		canvas.drawBitmap(musicName, 20, 5, paint);
		
		// Shows the level and song caption for the first 2000 ms of each challenge song.
		if(Status == Luna.DANCE_CHALLENGE && mMainGame.m_MusicPlayer.GetPosition()<= 2000)
		{
			canvas.drawBitmap(showName, (320-showName.getWidth())/2, 160, paint);
			Luna.drawString(canvas, "Level"+(playIndex+1), (320-showName.getWidth())/2+30, 180, paint);
			canvas.drawBitmap(musicName, (320-showName.getWidth())/2+60, 210, paint);
		}
		
		// Results branch. It runs on every redraw while stopped, so the counters animate and the
		// calls below repeat each frame.
		if(!mMainGame.m_MusicPlayer.IsPlaying())
		{
			canvas.drawBitmap(Time, 12,10, paint);
			canvas.drawBitmap(complete, (320-complete.getWidth())/2, (480-complete.getHeight())/2, paint);
			if(curButton == Luna.DANCE_NEXT)
			{
				canvas.drawBitmap(buttonNext, 204, 360, paint);
			}
			else if(curButton == Luna.DANCE_RES)
			{
				canvas.drawBitmap(buttonRes, 32, 360, paint);
			}
			
			Luna.drawString(canvas,"Evaluation",50,120, paint);
			
			for(int i = 0; i < 5; i ++)
			{
				canvas.drawBitmap(starLine, 150+ (25*i), 120, paint);
			}
			
			// Example: 30 successes, 8 misses and 2 redundant taps give 30*50/40 = 37. A round
			// with no judged events yields 0 instead of dividing by zero.
			if((hitNum + goodNum + excellentNum + missNum+redundant) == 0)
			{
				playerEnergy = 0;
			}
			else {
				playerEnergy = (hitNum+goodNum+excellentNum)*50 / (hitNum + goodNum + excellentNum + missNum+redundant);
			}
			
			Log.e("energy", ""+playerEnergy);
			
			// Each star stands for 10 energy. With 37, stars 0 to 2 are full, star 3 is clipped to
			// 7/10 of its width and star 4 is skipped.
			for(int i = 0; i < 5; i ++)
			{
				if(playerEnergy >= (i+1)*10)
				{
					canvas.drawBitmap(star, 150+ (25*i), 120, paint);
				}
				else if(playerEnergy > i*10)
				{
					Log.e("energyelse",""+playerEnergy%10);
					canvas.drawBitmap(star, new Rect(0,0,(star.getWidth()*(playerEnergy%10))/10,star.getHeight()), new Rect(150+ (25*i),120,150+ (25*i)+(star.getWidth()*(playerEnergy%10))/10,star.getHeight()+120), paint);
				}
				else {
					continue;
				}
				
			}
			
			
			
			Luna.drawString(canvas,"Miss",50,150, paint);
			// Moves the shown count one step per redraw, so the totals count up visibly.
			if(tmp_Miss<missNum)
			{
				tmp_Miss ++;
			}
			Luna.drawString(canvas,""+tmp_Miss,175,150, paint);
			
			Luna.drawString(canvas,"OK",50,180, paint);
			if(tmp_OK<hitNum)
			{
				tmp_OK ++;
			}
			Luna.drawString(canvas,""+tmp_OK,175,180, paint);
			
			Luna.drawString(canvas,"Good",50,210, paint);
			if(tmp_Good<goodNum)
			{
				tmp_Good ++;
			}
			Luna.drawString(canvas,""+tmp_Good,175,210, paint);
			
			Luna.drawString(canvas,"Excellent",50,240, paint);
			if(tmp_Ex<excellentNum)
			{
				tmp_Ex ++;
			}
			Luna.drawString(canvas,""+tmp_Ex,175,240, paint);
			
			Luna.drawString(canvas,"Score",50,270, paint);
			Luna.drawString(canvas,""+score,175,270, paint);
			
			//显示解锁成功或最高成绩
			if(Status == Luna.DANCE_EXER && firstPlay == true && playerEnergy >= 25)
			{
				mMainGame.finishMusic(playIndex);
				if(needUnlock)
				{
					canvas.drawBitmap(info[1], 50, 320, paint);
				}
			}
			if(Status == Luna.DANCE_EXER)
			{
				// Rank slots hold four per song, one per level: song 2 at level 3 uses slot 10.
				// info[0] is drawn when getScore for that slot, read after setScore, is at most
				// the current nonzero score.
				RankList rank = new RankList(m_FingerDancing);
				rank.setScore((mLevel-1)+playIndex*4, score);
				if(rank.getScore((mLevel-1)+playIndex*4) <= score&& score!=0)
				{
					canvas.drawBitmap(info[0], 50, 295, paint);
				}
			}
			if(Status == Luna.DANCE_CHALLENGE)
			{
				// Stores this song's score in the challenge tally, then shows the total from
				// totalScore(playIndex). The pass or fail notice uses the same threshold of 25 as
				// dealButton.
				mMainGame.totalScore[playIndex] = (int)score;
				
				Luna.drawString(canvas,"Total score",50,300, paint);
				Luna.drawString(canvas,""+mMainGame.totalScore(playIndex),175,300, paint);
				if(playerEnergy >= 25)
				{
					canvas.drawBitmap(info[0], 50, 325, paint);
				}
				else {
					canvas.drawBitmap(info[1], 50, 325, paint);
				}
			}
			// Keeps the play field from drawing over the results.
			return;
		}
		
		// Flashes the press image on tracks that the last touch marked, then clears the flag. Each
		// touch therefore shows for exactly one frame.
		for(int i = 0;i < trackNum; i++)
		{
			if(hit[i]==true)
			{
				canvas.drawBitmap(Press[i], trackx[i]-Press[i].getWidth()/2, tracky[i]-Press[i].getWidth()/2+addY, paint);
				hit[i]=false;
			}
		}
		
		//高亮渐淡
		
		for(int i=0;i<3;i++)
		{
			if(showHit[i]!=-1)
			{
				int track = showHit[i]%6;
				canvas.drawBitmap(wave[i],trackx[track]-wave[i].getWidth()/2,340-wave[i].getHeight()/2+12+addY, paint);
			}
		}
		
		
		// Saved and restored so that anything drawBeatBar changes on the canvas does not leak into
		// the energy bar.
		canvas.save();
		drawBeatBar(canvas);
		canvas.restore();
		
		//绘制Power能量条
		if((hitNum + goodNum + excellentNum + missNum+redundant) == 0)
		{
			playerEnergy = 0;
		}
		else{
			playerEnergy = (hitNum+goodNum+excellentNum)*50 / (hitNum + goodNum + excellentNum + missNum+redundant);
			canvas.drawBitmap(energy, new Rect(0,0,(energy.getWidth()*playerEnergy)/50,energy.getHeight()), new Rect(20,39,(energy.getWidth()*playerEnergy)/50+20,energy.getHeight()+39), paint);
		}
		canvas.drawBitmap(powerIndicate, 20+(energy.getWidth()/2)-(powerIndicate.getWidth()/2), 39-(powerIndicate.getHeight()/2), paint);
		
		// A grade entered at slot 0 is drawn 4 pixels higher for each frame of age. The shift
		// below then ages every entry by one frame.
		for(int i=0;i<21;i++)
		{
			if(showHit[i]!=-1)
			{
				int status = showHit[i]/6;
				canvas.drawBitmap(grade[status], (320-grade[status].getWidth())/2, 160-i*4, paint);
			}
		}
		
		for(int i=20;i>0;i--)
		{
			showHit[i]=showHit[i-1];
		}
		showHit[0] = -1;
		
		// Draws a miss marker on a track while any of its three slots is set. The shift after it
		// ages the slots, so each miss lasts three frames.
		for(int i=0;i<trackNum;i++)
		{
			for(int j=0;j<3;j++)
			{
				if(showMiss[i][j]!=0)
				{
					canvas.drawBitmap(grade[3], trackx[i]-grade[3].getWidth()/2, addY+348, paint);
				}
			}
		}
		
		for(int i=0;i<trackNum;i++)
		{
			for(int j=2;j>0;j--)
			{
				showMiss[i][j]=showMiss[i][j-1];
			}
			showMiss[i][0]=0;
		}
		
		// Exercise intro keyed to the music position. From 1000 to 1200 ms "ready" slides down,
		// from 1200 to 2000 ms it grows (1600 ms gives scale 1.5), and "go" then repeats both
		// steps from 2000 to 3000 ms.
		if(Status == Luna.DANCE_EXER)
		{
			int position = mMainGame.m_MusicPlayer.GetPosition();
			if(position > 1000 && position <= 3000){
				if(position <= 1200)
				{
					canvas.drawBitmap(ready, (320-ready.getWidth())/2, position+50-1000, paint);
				}
				else if(position <= 2000)
				{
					float scale = (float) ((position - 1200)/800.0  + 1.0);
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					Bitmap tmpReady = Bitmap.createBitmap(ready, 0, 0,ready.getWidth(), ready.getHeight(), matrix,true);
					canvas.drawBitmap(tmpReady, (320-tmpReady.getWidth())/2, 270-(tmpReady.getHeight()/2), paint);
				}
				else if(position <= 2200)
				{
					canvas.drawBitmap(go, (320-go.getWidth())/2, position+50-2000, paint);
				}
				else 
				{
					float scale = (float) ((position - 2200)/800.0  + 1.0);
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					Bitmap tmpReady = Bitmap.createBitmap(go, 0, 0,go.getWidth(), go.getHeight(), matrix,true);
					canvas.drawBitmap(tmpReady, (320-tmpReady.getWidth())/2, 270-(tmpReady.getHeight()/2), paint);
				}
			}
		}
		
		return;
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		switch (keyCode) 
		{
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if(!mMainGame.m_MusicPlayer.IsPlaying())
			{
				curButton = Luna.DANCE_RES;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if(!mMainGame.m_MusicPlayer.IsPlaying())
			{
				curButton = Luna.DANCE_NEXT;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if(!mMainGame.m_MusicPlayer.IsPlaying())
			{
				dealButton();
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			// Leaving a challenge early still offers its total to the online score when it beats
			// the stored one.
			if(Status == Luna.DANCE_CHALLENGE)
			{
				RankList rank = new RankList(m_FingerDancing);
				if(mMainGame.totalScore(playIndex) > rank.onlineScore)
				{
					rank.setOnlineScore(mMainGame.totalScore(playIndex));
				}
			}
			leaveGame();
			break;
		}
			
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode) {
		return true;
	}

	@Override
	protected void reCycle() {
		paint = null;
		System.gc();

	}
	@Override
	protected void refurbish() {

	}
	
	/**
	 * Restores the view chosen by controlView(1) and stops the music before showing the ad banner
	 * hidden in the constructor again.
	 */
	protected void leaveGame()
	{
		mMainGame.controlView(1);
		mMainGame.m_MusicPlayer.StopMusic();
		m_FingerDancing.mCrowns.ShowAd(true);
	}
	
	/**
	 * Per frame, this method draws the progress bar and settles the slots passed since the last
	 * frame. It then grades and draws the notes ahead and overlays the combo counter. It both
	 * mutates the scoring state and draws.
	 */
	private void drawBeatBar(Canvas canvas)
	{
		
		int position = mMainGame.m_MusicPlayer.GetPosition();
		
		// The progress fill is cropped to position/musicLength of its width; 30000 of 120000 ms on
		// a 200-pixel bar gives 50 pixels. The marker sits at the end of the fill.
		canvas.drawBitmap(Time, new Rect(0,0,(Time.getWidth()*position)/musicLength,Time.getHeight()), new Rect(12,10,(Time.getWidth()*position)/musicLength+12,Time.getHeight()+10), paint);
		canvas.drawBitmap(TimeBound, (Time.getWidth()*position)/musicLength+12-TimeBound.getWidth()/2, 6, paint);
		
		Log.e("position",Integer.toString(position));

		// One chart slot per 10 ms after the chart's Offset; 1250 ms with an Offset of 50 gives
		// slot 120.
		int index = (position-mMainGame.Offset) / 10;
		int i = 1;

		// Walks slots index-1, index-2 and so on down to lastIndex. A negative slot decodes
		// nothing and also ends the loop, because lastIndex is never negative.
		while(true)
		{
			sixTrack[5] = sixTrack[4] = sixTrack[3] =sixTrack[2] =sixTrack[1] =sixTrack[0] = false;
			if(index-i>=0)
			{
				decode(mMainGame.beat[index-i]);
			}
			if(index-i < lastIndex)
			{
				lastIndex = index;
				break;
			}

			//处理已越过判定线的节拍，未击中的记为miss
			for(int j=0;j<trackNum;j++)
			{
				if(sixTrack[j])
				{
					if(idealHit[j]==5)
					{
						idealHit[j]=0;
					}
					else
					{
						showMiss[j][0]=1;
						missNum ++;
						comboNum = 0;
					}
				}
				else if(idealHit[j]==5)
				{
					continue;
				}
				
					idealHit[j]=0;
				
			}
			i++;
		}
		
		// Looks ahead 280 slots (2.8 s) and grades the nearest upcoming notes.
		for(i=0;i<280;i++)
		{
			sixTrack[5] = sixTrack[4] = sixTrack[3] =sixTrack[2] =sixTrack[1] =sixTrack[0] = false;
			// Blank slots and slots outside the chart are skipped, so only real notes are graded
			// or drawn.
			if(index+i>=0 && index+i<mMainGame.beat.length && mMainGame.beat[index+i]!=0)
			{
				decode(mMainGame.beat[index+i]);
			}
			else{
				continue;
			}
			
			for(int j=0;j<trackNum;j++)
			{
				if(sixTrack[j])
				{
					if(idealHit[j]!=5)
					{
						// The note is i pixels above y 340, so i = 14 is on the judge line. Within
						// 6 slots of it (60 ms) is Excellent, within 12 Good, and within 25 OK.
						// Notes further away leave idealHit as it is.
						int diff = 340-i-326;
						if(diff <0)diff = -diff;
						// The scan goes outward, so the farthest note within 25 slots of the line
						// sets the grade. A note 2 slots ahead (Good) is overridden by one 15
						// slots ahead (Excellent).
						if(diff<=6)
							idealHit[j] = 3;
						else if (diff<=12) {
							idealHit[j] = 2;
						}
						else if(diff<=25)
						{
							idealHit[j]=1;
						}
					}
					
					// Each note falls one pixel per 10 ms slot, so the window spans 280 pixels.
					canvas.drawBitmap(Bar[j], trackx[j]-Bar[j].getWidth()/2, 340-i+addY, paint);
				}
			}
		}
		
		// The digit count follows the leading nonzero digit. The combo label and digits are
		// centred as one row: the label starts at (320 - total width)/2 and each digit follows the
		// widths before it.
		if (comboStatus != 0)
		{
			canvas.drawBitmap(comboBG, (320-comboBG.getWidth())/2, 270-(comboBG.getHeight()/2)-(comboStatus*5), paint);
			
			if (digit01 != 0)
			{
				Bitmap digit1 = ((BitmapDrawable)this.getResources().getDrawable(Luna.digit[digit01])).getBitmap();
				Bitmap digit2 = ((BitmapDrawable)this.getResources().getDrawable(Luna.digit[digit02])).getBitmap();
				Bitmap digit3 = ((BitmapDrawable)this.getResources().getDrawable(Luna.digit[digit03])).getBitmap();
				
				canvas.drawBitmap(combo, (320-combo.getWidth()-digit1.getWidth()-digit2.getWidth()-digit3.getWidth())/2, 270-(combo.getHeight()/2)-(comboStatus*5), paint);
				
				canvas.drawBitmap(digit1, (320+combo.getWidth()-digit1.getWidth()-digit2.getWidth()-digit3.getWidth())/2, 270-(combo.getHeight()/2)-(comboStatus*5), paint);
				canvas.drawBitmap(digit2, (320+combo.getWidth()+digit1.getWidth()-digit2.getWidth()-digit3.getWidth())/2, 270-(combo.getHeight()/2)-(comboStatus*5), paint);
				canvas.drawBitmap(digit3, (320+combo.getWidth()+digit1.getWidth()+digit2.getWidth()-digit3.getWidth())/2, 270-(combo.getHeight()/2)-(comboStatus*5), paint);
				
			}
			else if (digit02 !=0)
			{
				Bitmap digit2 = ((BitmapDrawable)this.getResources().getDrawable(Luna.digit[digit02])).getBitmap();
				Bitmap digit3 = ((BitmapDrawable)this.getResources().getDrawable(Luna.digit[digit03])).getBitmap();
				
				canvas.drawBitmap(combo, (320-combo.getWidth()-digit2.getWidth()-digit3.getWidth())/2, 270-(combo.getHeight()/2)-(comboStatus*5), paint);
				
				canvas.drawBitmap(digit2, (320+combo.getWidth()-digit2.getWidth()-digit3.getWidth())/2, 270-(combo.getHeight()/2)-(comboStatus*5), paint);
				canvas.drawBitmap(digit3, (320+combo.getWidth()+digit2.getWidth()-digit3.getWidth())/2, 270-(combo.getHeight()/2)-(comboStatus*5), paint);
				
			}
			else {
				Bitmap digit3 = ((BitmapDrawable)this.getResources().getDrawable(Luna.digit[digit03])).getBitmap();
				
				canvas.drawBitmap(combo, (320-combo.getWidth()-digit3.getWidth())/2, 270-(combo.getHeight()/2)-(comboStatus*5), paint);
				
				
				canvas.drawBitmap(digit3, (320+combo.getWidth()-digit3.getWidth())/2, 270-(combo.getHeight()/2)-(comboStatus*5), paint);
				
			}
			
			// Clears the display after frame 14. dealHit sets it back to 1 at the next multiple of
			// five.
			if(comboStatus == 14)
			{
				comboStatus = 0;
			}
			else {
				comboStatus ++;
			}
			
			
		}	
		
	}

	/**
	 * Bit j of the chart code marks lane j: 37 is 100101 in binary, so lanes 0, 2 and 5 are set.
	 * combineTrack then folds the lanes to the level's track count.
	 */
	private void decode(char ccode)
	{
		int code = ccode;
		for(int j=0;j<6;j++)
		{
			if(code%2==1)
			{
				sixTrack[j] = true;
			}
			else {
				sixTrack[j] = false;
			}
			code/=2;
		}
		combineTrack();
	}
	
	/**
	 * The order of assignment matters: each line reads only higher lanes that are not yet
	 * overwritten. Level 1 pairs lanes (0,1), (2,3) and (4,5). Level 2 merges the outer pairs.
	 * Level 3 merges lanes 4 and 5, and level 4 uses all six as they are.
	 */
	private void combineTrack()
	{
		if(mLevel == 1)
		{
			sixTrack[0] = sixTrack[0]||sixTrack[1];
			sixTrack[1] = sixTrack[2]||sixTrack[3];
			sixTrack[2] = sixTrack[4]||sixTrack[5];
		}
		else if(mLevel == 2)
		{
			sixTrack[0] = sixTrack[0]||sixTrack[1];
			sixTrack[1] = sixTrack[2];
			sixTrack[2] = sixTrack[3];
			sixTrack[3] = sixTrack[4]||sixTrack[5];
		}
		else if(mLevel == 3)
		{
			sixTrack[4] = sixTrack[4]||sixTrack[5];
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int iAction = event.getAction();
		int i;
		float x = event.getX();
		float y = event.getY();
		if(!mMainGame.m_MusicPlayer.IsPlaying())
		{
			tmp_Miss = missNum;
			tmp_OK = hitNum;
			tmp_Ex = excellentNum;
			tmp_Good = goodNum;
			
			if (y >= 360 && y <= 384)
			{
				if(x>=32 &&x <=105)
				{
					curButton = Luna.DANCE_RES;
					dealButton();
				}
				else if(x>=204 &&x <=287)
				{
					curButton = Luna.DANCE_NEXT;
					dealButton();
				}
			}
			return true;
		}
			
		switch(iAction)
		{
			case MotionEvent.ACTION_DOWN:
			{
				// Clearing downI first lets checkPosition mark the track under a fresh press, even
				// if it is the same one as before.
				downI = -1;
				downI = checkPosition(x, y);
				dealHit();
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				i = checkPosition(x, y);
				// A drag over the same track, or off every circle, scores nothing. Entering a new
				// circle scores it and makes it the held track.
				if(i != downI && i != -1)
				{
					dealHit();
					downI = i;
				}
				break;
			}
		}
		return true;
	}

	/**
	 * Tests the point against one circle per track, centred at (trackx, tracky+addY). The hitr
	 * values are squared radii compared with the squared distance. It sets hit for each covered
	 * track except downI and clears it for the others. It returns the highest covered track, or
	 * -1.
	 */
	private int checkPosition(float x, float y)
	{
		int[] hitr;
		hitr = new int[6];
		switch (mLevel) 
		{
		case 1:
			hitr[0] = 1089;
			hitr[1] = 2025;
			hitr[2] = 1089;
			
			break;
		case 2:
			hitr[0] = 900;
			hitr[1] = 1444;
			hitr[2] = 1444;
			hitr[3] = 900;
			
			break;
		case 3:
			hitr[0] = 484;
			hitr[1] = 484;
			hitr[2] = 900;
			hitr[3] = 484;
			hitr[4] = 484;
			break;
		case 4:
			hitr[0] = 484;
			hitr[1] = 900;
			hitr[2] = 484;
			hitr[3] = 484;
			hitr[4] = 900;
			hitr[5] = 484;
			
			break;
		default:
			break;		
		}
		double disX, disY;
		int trackI = -1;
		for(int i = 0; i < trackNum; i++)
		{
			disX = Math.pow((x-trackx[i]),2);
			disY = Math.pow((y-(tracky[i]+addY)),2);
			// Level 1, track 0, centre (59, 406) with addY 0: a touch at (80, 420) gives 441+196 =
			// 637, which is below 1089, so it counts.
			if(disX+disY < hitr[i])
			{
				if(i!=downI)
				{
					hit[i] = true;
				}
			
				trackI = i;
			}
			else {
				hit[i] = false;
			}
						
		}
		return trackI;
		
	}
	
	/**
	 * Scores every track that checkPosition marked, using the grades from the last drawBeatBar.
	 * The combo multiplies the points.
	 */
	public void dealHit()
	{
		for(int i=0;i<trackNum;i++)
		{
			// Tapping an empty or already consumed track counts as redundant and breaks the combo.
			if(idealHit[i]==5 && hit[i] == true)
			{
				comboNum = 0;
				redundant++;
			}

			else if(idealHit[i]==0 && hit[i] == true)
			{
				comboNum = 0;
				redundant ++;
			}
			else if(hit[i] ==true)
			{
				// The combo grows before the points are added: going from a combo of 4 to an
				// Excellent gives a combo of 5 and adds 50.
				comboNum ++;
				switch(idealHit[i])
				{
				case 1:
					hitNum++;
					score += comboNum*3;
					break;
				case 2:
					goodNum++;
					score += comboNum*6;
					break;
				case 3:
					excellentNum++;
					score += comboNum*10;
					break;
				}
				
				// When several tracks score in one touch, only the last track's grade goes into
				// the display queue.
				showHit[0]=(idealHit[i]-1)*6+i;
				
				// Marks the note as consumed until its slot passes, so further taps on it are
				// redundant.
				idealHit[i]=5;
				
				// Every fifth combo starts the combo overlay, vibrates the device and splits the
				// count into digits for drawing.
				if(comboNum >= 5 && comboNum%5==0)
				{
					comboStatus = 1;
					mMainGame.m_FingerDancing.VibrateForEx();
					digit01 = comboNum/100;
					digit02 = comboNum/10;
					digit02 %= 10;
					digit03 = comboNum%10;
				}
			}
		}
		
	}
	
	/**
	 * Acts on curButton after the music stops. Its effects differ by mode.
	 */
	private void dealButton()
	{
		if(Status == Luna.DANCE_EXER)
		{
			if(curButton == Luna.DANCE_RES)
			{
				// Exercise restart clears the counters and replays the same song in this view.
				// showHit, showMiss and idealHit are left as they are.
				score = 0;
				missNum = 0;
				excellentNum = 0;
				goodNum = 0;
				hitNum = 0;
				comboNum = 0;
				lastIndex = 0;
				tmp_Miss = 0;
				tmp_OK = 0;
				tmp_Good = 0;
				tmp_Ex = 0;
				redundant = 0;
				playerEnergy = 0;
				comboStatus = 0;
				
				mMainGame.m_MusicPlayer.PlayMusic(playIndex);
			}
			else if(curButton == Luna.DANCE_NEXT)
			{
				// Hands control to controlView(6) after stopping the music.
				mMainGame.m_MusicPlayer.StopMusic();
				mMainGame.controlView(6);
			}
			
		}
		else if(Status == Luna.DANCE_CHALLENGE)
		{
			if(curButton == Luna.DANCE_RES)
			{
				// Challenge restart first offers the total to the online score. It then resets to
				// level 1 and music index 0, and calls controlView(7).
				RankList rank = new RankList(m_FingerDancing);
				if(mMainGame.totalScore(playIndex) > rank.onlineScore)
				{
					rank.setOnlineScore(mMainGame.totalScore(playIndex));
				}
				mMainGame.setLevel(1);
				mMainGame.setMusicIndex(0);
				mMainGame.controlView(7);
				
			}
			else if(curButton == Luna.DANCE_NEXT)
			{
				// The run continues only if playIndex is not 11 and energy is at least 25. 20
				// successes among 40 judged events give exactly 25 and pass.
				boolean flag = true;
				if(playIndex == 11)
				{
					flag = false;
				}
				
				if(flag)
				{
					if((hitNum + goodNum + excellentNum + missNum+redundant) == 0)
					{
						playerEnergy = 0;
					}
					else{
						playerEnergy = (hitNum+goodNum+excellentNum)*50 / (hitNum + goodNum + excellentNum + missNum+redundant);
					}
					if(playerEnergy < 25)
					{
						flag = false;
					}
				}
				
				if(flag)
				{
					// After song index 0 the next song uses level 2, after index 1 level 3, and
					// after any later song level 4.
					if(playIndex == 0)
					{
						mMainGame.setLevel(2);
					}
					else if(playIndex == 1)
					{
						mMainGame.setLevel(3);
					}
					else {
						mMainGame.setLevel(4);
					}
					mMainGame.setMusicIndex(playIndex+1);
					mMainGame.controlView(7);
				}
				else {
					//over 
					RankList rank = new RankList(m_FingerDancing);
					if(mMainGame.totalScore(playIndex) > rank.onlineScore)
					{
						rank.setOnlineScore(mMainGame.totalScore(playIndex));
					}
					mMainGame.controlView(8);
				}
				
			}
			
		}
		
	}
	
}
