/*
 * Stand-in for Scoreloop, the online leaderboard and sign-in service, which can't be had here:
 * the list a ranking is searched in; the stand-in's server has the global one only.
 */
package com.scoreloop.client.android.core.model;

public class SearchList {
	private static final SearchList global = new SearchList();

	public static SearchList getDefaultScoreSearchList() {
		return global;
	}
}
