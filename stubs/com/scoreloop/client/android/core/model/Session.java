/*
 * Stand-in for Scoreloop, the online leaderboard and sign-in service, which can't be had here.
 * The stand-in's server lives in this process: the users it has accepted and every score
 * submitted. A device's user is the one whose number the app's private preferences keep; a
 * device without one signs up a new user.
 */
package com.scoreloop.client.android.core.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

public class Session {
	private static final List<User> users = new ArrayList<User>();
	private static final List<Score> scores = new ArrayList<Score>();
	private static Session currentSession;

	private final Context context;
	private final int userId;
	private final User user;

	private Session(Context context, int userId) {
		this.context = context;
		this.userId = userId;
		User accepted = users.get(userId);
		user = new User(accepted.getLogin(), accepted.getEmailAddress());
	}

	public static void open(Context context) {
		SharedPreferences device = context.getSharedPreferences("scoreloop", Context.MODE_PRIVATE);
		int id = device.getInt("user", -1);
		if (currentSession != null && currentSession.userId == id)
			return;
		if (id < 0 || id >= users.size()) {
			id = users.size();
			users.add(new User("player" + (id + 1), ""));
			device.edit().putInt("user", id).commit();
		}
		currentSession = new Session(context.getApplicationContext(), id);
	}

	public static Session getCurrentSession() {
		return currentSession;
	}

	public User getUser() {
		return user;
	}

	public boolean isOnline() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	public boolean otherUserHolds(String value, Function<User, String> field) {
		for (int i = 0; i < users.size(); i++)
			if (i != userId && value.equalsIgnoreCase(field.apply(users.get(i))))
				return true;
		return false;
	}

	public void accept(String login, String email) {
		users.get(userId).setLogin(login);
		users.get(userId).setEmailAddress(email);
	}

	public void submit(int result) {
		Score score = new Score(Double.valueOf(result), null);
		score.user = users.get(userId);
		scores.add(score);
	}

	/** 1 + the number of better scores. */
	public int rankOf(Double result) {
		int rank = 1;
		for (Score score : scores)
			if (score.getResult() > result)
				rank++;
		return rank;
	}

	public List<Score> bestScores() {
		List<Score> best = new ArrayList<Score>(scores);
		best.sort(Comparator.comparing(Score::getResult).reversed());
		return best;
	}
}
