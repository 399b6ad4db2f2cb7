/*
 * Stand-in for Scoreloop, the online leaderboard and sign-in service, which can't be had here:
 * a score's place on the list.
 */
package com.scoreloop.client.android.core.model;

public class Ranking {
	private final Integer rank;

	public Ranking(Integer rank) {
		this.rank = rank;
	}

	public Integer getRank() {
		return rank;
	}
}
