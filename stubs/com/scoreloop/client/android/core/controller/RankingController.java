/*
 * Stand-in for Scoreloop, the online leaderboard and sign-in service, which can't be had here:
 * the rank a score would have among the scores submitted in this process.
 */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Ranking;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.SearchList;
import com.scoreloop.client.android.core.model.Session;

public class RankingController extends RequestController {
	private Ranking ranking;

	public RankingController(RequestControllerObserver observer) {
		super(observer);
	}

	/** The stand-in's server keeps one list, the global one. */
	public void setSearchList(SearchList searchList) {
	}

	public void loadRankingForScore(final Score score) {
		send(() -> {
			ranking = new Ranking(Session.getCurrentSession().rankOf(score.getResult()));
			respond();
		});
	}

	public Ranking getRanking() {
		return ranking;
	}
}
