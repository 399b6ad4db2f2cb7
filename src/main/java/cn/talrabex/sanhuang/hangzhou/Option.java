/*
 * Draws a background picker over the game: the current background, a centred window listing
 * Luna.mBgName, an arrow at the selected row, and the highlighted button. Arrow keys and touches
 * change MainGame's background at once as a live preview. preBG remembers the background that was
 * current when the view opened. OK writes the index to the private file saveBG, while Cancel or
 * BACK restores preBG. Both paths return through controlView(1).
 */
package cn.talrabex.sanhuang.hangzhou;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belriren.dance.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class Option extends GameView {

	private MainGame mMainGame  = null;

	// to draw
	private Paint paint = null;
	Bitmap[] BgImage = null;
	private int preBG;
	
	Bitmap window;
	Bitmap arrow;
	Bitmap buttonOk;
	Bitmap buttonCancel;
	
	/**
	 * Which button is highlighted and acted on: Luna.OP_OK or Luna.OP_CANCEL.
	 */
	private int YorN;
	// 构造方法
	public Option(Context context, MainGame maingame) {
		super(context);
		maingame.getFingerDancing().mCrowns.ShowAd(true);
		// main game
		mMainGame  = maingame;			

		// create 2D画笔
		paint = new Paint();		

		// 前一个背景
		preBG = mMainGame.getBackground();
		
		BgImage = new Bitmap[Luna.mImage.length];
		
		for(int i = 0; i < Luna.mImage.length; i++)
			BgImage[i] = ((BitmapDrawable)this.getResources().getDrawable(Luna.mImage[i])).getBitmap();
		
		window = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.option)).getBitmap();
		arrow = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.arrow)).getBitmap();
		buttonOk = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.buttonok)).getBitmap();
		buttonCancel = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.buttoncancel)).getBitmap();
	
		YorN = Luna.OP_OK;
	}

	// 画图
	protected void onDraw(Canvas canvas) {
		
		canvas.drawBitmap(BgImage[mMainGame.getBackground()], 0, 0, paint);		
		
		// The layout assumes a 320×480 screen, and the window is centred by halving the leftover
		// width and height.
		canvas.drawBitmap(window, (320 - window.getWidth()) / 2, 
				(480 - window.getHeight()) / 2, paint);
		
		paint.setAntiAlias(true);
		paint.setTextSize(20);
		paint.setColor(Color.WHITE);
		for(int i = 0; i < Luna.mBgName.length; i++)
		{			
			// Rows are 30 px apart from top 130: row 0 at 130, row 2 at 190.
			Luna.drawString(canvas, Luna.mBgName[i], (320 - paint.measureText(Luna.mBgName[i])) / 2, 
				i * 30 + 130, paint);			
		}
		
		// The arrow sits 17 px left of the current row's centred name and 5 px below its top.
		canvas.drawBitmap(arrow, (320 - paint.measureText(Luna.mBgName[mMainGame.getBackground()])) / 2 - 17, 
				mMainGame.getBackground() * 30 + 135, paint);
		
		// Only the highlighted button is drawn, at the same positions onTouchEvent tests.
		if(YorN == Luna.OP_OK)
			canvas.drawBitmap(buttonOk, 32, 360, paint);
		else
			canvas.drawBitmap(buttonCancel, 204, 361, paint);		
	}

	public boolean onKeyDown(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// BACK forces the cancel path, restoring the background that was current when this
			// view opened.
			YorN = Luna.OP_CANCEL;
			dealButton();
			break;

		case KeyEvent.KEYCODE_DPAD_UP:
			mMainGame.preBackground();
			break;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			mMainGame.nextBackground();
			break;		
		case KeyEvent.KEYCODE_DPAD_LEFT:
			YorN = Luna.OP_OK;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			YorN = Luna.OP_CANCEL;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			dealButton();
			break;	
		}
		return false;
	}

	public boolean onKeyUp(int keyCode) {
		
		return true;
	}
	
	protected void refurbish() {
	}

	protected void reCycle() {
	}

	public boolean onTouchEvent(MotionEvent e) {
		int iAction = e.getAction();
		float x = e.getX();
		float y = e.getY();

		switch (iAction) {
		case MotionEvent.ACTION_DOWN:		
			if(y >= 360 && y <= 385)
			{
				if(x >= 32 && x <= 115)
				{
					YorN = Luna.OP_OK;
					dealButton();
				}		
				else if(x >= 204 && x <= 287)
				{
					YorN = Luna.OP_CANCEL;
					dealButton();
				}					
			}
			else if(y >= 130 && y < 340 && x >= 40 && x <= 280)
				mMainGame.setBackground((int)((y - 130)/30));
			break;

		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
		return true;
	}
	
	/**
	 * Only OK keeps the choice. Cancel undoes the live preview made by the arrow keys and touches.
	 */
	protected void dealButton()
	{
		if(YorN == Luna.OP_OK)
		{
			saveBG();
			leaveGame();
		}		
		else
		{
			mMainGame.setBackground(preBG);
			leaveGame();
		}
	}

	protected void leaveGame()
	{		
		mMainGame.controlView(1);	
		BgImage = null;
	}

	// 写背景的数据
	private boolean saveBG()
	{
		boolean result = false;
		Properties properties = new Properties();
		properties.put("background", String.valueOf(mMainGame.getBackground()));
		try(FileOutputStream outputstream = mMainGame.m_FingerDancing.openFileOutput("saveBG", Context.MODE_PRIVATE))
		{
			properties.store(outputstream, "");
			result = true;
		}
		catch(FileNotFoundException e){}
		catch(IOException e){}
		
		return result;
	}

	
}
