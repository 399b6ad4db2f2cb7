/*
 * Stand-in for Scoreloop, the online leaderboard and sign-in service, which can't be had here:
 * a range of the scores submitted in this process, best first.
 */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;

import java.util.List;

public class ScoresController extends RequestController {
	private int rangeLength = 25;
	private List<Score> scores;

	public ScoresController(RequestControllerObserver observer) {
		super(observer);
	}

	public void setRangeLength(int rangeLength) {
		this.rangeLength = rangeLength;
	}

	/** Ranks start at 1. */
	public void loadRangeAtRank(final int rank) {
		send(() -> {
			List<Score> best = Session.getCurrentSession().bestScores();
			int from = Math.min(rank - 1, best.size());
			scores = best.subList(from, Math.min(from + rangeLength, best.size()));
			respond();
		});
	}

	public List<Score> getScores() {
		return scores;
	}
}
