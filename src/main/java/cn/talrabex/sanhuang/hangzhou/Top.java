/*
 * Loads the top ten Scoreloop scores for FingerDancing and serves names and results by position.
 * After a successful load, it refreshes the player's own stored rank. The callbacks share the
 * scores list, the isNetworkError flag and the activity's progress dialog. The dialog is created
 * in the constructor, shown by each request and hidden by each callback.
 */
package cn.talrabex.sanhuang.hangzhou;

import android.util.Log;

import com.scoreloop.android.coreui.ScoreloopManager;
import com.scoreloop.client.android.core.controller.RankingController;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.SearchList;

import java.util.List;

public class Top {
	
	protected List<Score> scores;
	protected boolean isNetworkError;
	private ScoresController scoresController;

	private FingerDancing activity;

	public Top(FingerDancing activity){
		this.activity = activity;

		activity.initProgressIndicator();
		ScoreloopManager.init(activity,  Luna.Score_ID, Luna.Score_Secret);	    	    

	    scoresController = new ScoresController(new ScoresControllerObserver());
	    isNetworkError = false;
	}

	public void getTop(){
		Log.e("load10", "load10");
	    // Ten scores starting at rank 1, which makes up the top ten.
	    scoresController.setRangeLength(10);
		scoresController.loadRangeAtRank(1);
		
		activity.showProgressIndicator();
	}
	
	/**
	 * A position past the loaded list, or any position before a load succeeds, gives Anonymous.
	 * getResult gives 0 the same way.
	 */
	public String getName(int position){
		if(scores == null) return "Anonymous";
		else if(scores.size() <= position) return "Anonymous";
		else{			
			return scores.get(position).getUser().getDisplayName();
		}
	}
	public int getResult(int position){
		if(scores == null) return 0;
		else{
			if(scores.size() <= position) return 0;
			else{			
				return scores.get(position).getResult().intValue();
			}
		}
	}

	public void getRanking(){
		RankList rl = new RankList(activity);
		int TotalScore = (int) rl.onlineScore;
		// Only refreshes a rank that is already saved: nothing happens when no online score is
		// stored or userRank is 0.
		if(TotalScore == 0 || rl.userRank == 0) return;
		activity.showProgressIndicator();
		ScoreloopManager.init(activity, Luna.Score_ID, Luna.Score_Secret);
		ranking = new RankingController(new ScoreRankingObserver());
		ranking.setSearchList(SearchList.getDefaultScoreSearchList());
		final Score score = new Score(Double.valueOf(TotalScore), null);
		ranking.loadRankingForScore(score);
	}
	
	RankingController ranking;

    private class ScoreRankingObserver implements RequestControllerObserver
    {
		@Override
		public void requestControllerDidFail(RequestController rc, Exception e) {
			activity.hideProgressIndicator();
			Log.e("fail", "get ranking fail");
		}

		@Override
		public void requestControllerDidReceiveResponse(RequestController rc) {
			
			activity.hideProgressIndicator();
			int userRanking = ranking.getRanking().getRank();
			RankList rankList = new RankList(activity);
			rankList.setOnlineRanking(userRanking);
			
		}
    }

    private class ScoresControllerObserver implements RequestControllerObserver {
		@Override
		public void requestControllerDidFail(RequestController requestcontroller, Exception exception){
		
			activity.hideProgressIndicator();
			// Set here and cleared by the next successful load.
			isNetworkError = true;
			Log.e("load10", "load10wrong");
		}

		@Override
		public void requestControllerDidReceiveResponse(RequestController aRequestController){

			scores = scoresController.getScores();
			isNetworkError = false;
			activity.hideProgressIndicator();
			// A successful top-ten load chains into refreshing the player's own rank.
			getRanking();
			Log.e("load10", "load10right");
		}    	

    }
}
