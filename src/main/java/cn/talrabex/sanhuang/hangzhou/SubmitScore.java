/*
 * Submits the stored online score to Scoreloop and asks for that score's rank. Each request has
 * its own observer. A failure from either hides the Name activity's dialog and shows a network
 * hint. A rank reply saves the rank into the RankList and closes the Name activity.
 */
package cn.talrabex.sanhuang.hangzhou;

import android.util.Log;

import com.scoreloop.android.coreui.ScoreloopManager;
import com.scoreloop.client.android.core.controller.RankingController;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.SearchList;

public class SubmitScore {
	
	int TotalScore;
	RankingController ranking;
	
	int userRanking = 0;
	RankList rankList;
	Name activity;
	
	public SubmitScore(Name name, RankList ranklist)
	{
		// This is a narrowing cast, so an onlineScore beyond int range wraps.
		TotalScore = (int) ranklist.onlineScore;
		rankList = ranklist;
		activity = name;
	}

	public void Submit(){
		
		ScoreloopManager.init(activity, Luna.Score_ID, Luna.Score_Secret);
		ScoreloopManager.submitScore(TotalScore, new ScoreSubmitObserver());
		
		//get rank
		ranking = new RankingController(new ScoreRankingObserver());
		ranking.setSearchList(SearchList.getDefaultScoreSearchList());
		final Score score = new Score(Double.valueOf(TotalScore), null);
		// The rank lookup uses the score's value and is sent without waiting for the submission's
		// reply.
		ranking.loadRankingForScore(score);
		activity.showProgressIndicator();
	}
	
	public int getRanking() { return userRanking; }

    private class ScoreSubmitObserver implements RequestControllerObserver{

		@Override
		public void requestControllerDidFail(RequestController requestcontroller, Exception exception) {
			Log.e("Fail", "ServerConnectFail");
			activity.hideProgressIndicator();
		    activity.SetTextHint("Sorry. Network Error.");
		}

		@Override
		public void requestControllerDidReceiveResponse(RequestController requestcontroller) {
			Log.e("Success", "ServerConnectSuccess");
			
		}    	
    }

    private class ScoreRankingObserver implements RequestControllerObserver
    {

		@Override
		public void requestControllerDidFail(RequestController rc,
				Exception e) {

			Log.e("fail", "get ranking fail");
			activity.hideProgressIndicator();
			activity.SetTextHint("Sorry. Network Error.");
		}

		@Override
		public void requestControllerDidReceiveResponse(RequestController rc) {
			
			// Saving a non-zero rank clears the stale mark that Name.submitScore tests.
			userRanking = ranking.getRanking().getRank();
			rankList.setOnlineRanking(userRanking);
			activity.hideProgressIndicator();
			activity.leave();
			
		}
    }
    
}
