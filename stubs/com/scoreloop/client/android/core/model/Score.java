/*
 * Stand-in for Scoreloop, the online leaderboard and sign-in service, which can't be had here:
 * a result and the user who submitted it.
 */
package com.scoreloop.client.android.core.model;

import java.util.Map;

public class Score {
	private final Double result;
	User user;

	public Score(Double result, Map<String, Object> context) {
		this.result = result;
	}

	public Double getResult() {
		return result;
	}

	public User getUser() {
		return user;
	}
}
