/*
 * Keeps the player's local record as properties in the private file save: best scores per song,
 * the best online score, the last known online rank and a name. Every change to a score or the
 * rank rewrites the whole file.
 */
package cn.talrabex.sanhuang.hangzhou;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class RankList {
	
	protected long[] score;
	protected String name;
	protected int userRank;
	protected long onlineScore;
	
	private Activity mActivity = null;
	
	public RankList(Activity activity)
	{
		mActivity = activity;
		// There are 48 slots indexed by song id. Defaults are set before load, so a missing file
		// leaves a zeroed record named Anonymous.
		score = new long[48];
		for(int i = 0; i < score.length; i++)
			score[i] = 0;
		userRank = 0;
		onlineScore = 0;
		name = "Anonymous";
		load();
	}		
	
	protected boolean save()
	{
		boolean result = false;
		Properties properties = new Properties();
		for(int i = 0; i< score.length; i++)
		{
			properties.put("" + i, String.valueOf(score[i]));
		}
		properties.put("onlineScore", String.valueOf(onlineScore));
		// userRank is stored under the key persontage, which load reads back.
		properties.put("persontage", String.valueOf(userRank));
		Log.e("save ranking", "" + userRank);
		properties.put("name", name);
		try(FileOutputStream outputstream = mActivity.openFileOutput("save", Context.MODE_PRIVATE))
		{
			properties.store(outputstream, "");
			result = true;
		}
		catch(FileNotFoundException e){}
		catch(IOException e){}
		
		return result;
	}
	
	private boolean load()
	{
		Properties properties = new Properties();
		try(FileInputStream inputstream = mActivity.openFileInput("save"))
		{
			properties.load(inputstream);
		}
		catch(FileNotFoundException e){ return false;}
		catch(IOException e){ return false;}
		// Each missing key falls back to its default. A value that is not a number makes
		// Long.valueOf or Integer.valueOf throw NumberFormatException.
		for(int i = 0; i < score.length; i++)
		{
			if(properties.get("" + i) == null) score[i] = 0;
			else score[i] = Long.valueOf(properties.get("" + i).toString());
		}
		
		if(properties.get("onlineScore") == null) onlineScore = 0;
		else onlineScore = Long.valueOf(properties.get("onlineScore").toString());
		
		if(properties.get("persontage") == null) userRank = 0;
		else userRank = Integer.valueOf(properties.get("persontage").toString());
		
		if(properties.get("name") == null) name = "Anonymous";
		else name = properties.get("name").toString();		
		
		return true;
	}
	
	public boolean setScore(int songId, long playerScore)
	{
		boolean result = false;
		// Only a strictly higher score is kept and saved: with 500 stored, 500 returns false and
		// writes nothing.
		if(playerScore <= score[songId]) result = false;
		else{
			score[songId] = playerScore;
			result = save();
		}
		
		return result;
	}
	
	public long getScore(int songId)
	{
		return score[songId];
	}
	
	public boolean setOnlineScore(long playerScore)
	{
		boolean result = false;
		if(playerScore <= onlineScore) result = false;
		else{
			onlineScore = playerScore;
			// Zeroing userRank marks the old rank as stale, which is the state Name.submitScore
			// checks before submitting.
			userRank = 0;
			result = save();
		}
		
		return result;		
	}
	
	public void setOnlineRanking(int ranking)
	{
		userRank = ranking;
		save();
		Log.e("ranking", userRank + "");
	}
}
