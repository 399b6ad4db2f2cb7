/*
 * Stand-in for Scoreloop, the online leaderboard and sign-in service, which can't be had here.
 * It opens this device's session and submits scores to the stand-in's server, which lives in this
 * process (see Session). It holds no credentials.
 */
package com.scoreloop.android.coreui;

import android.content.Context;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.model.Session;

public class ScoreloopManager {

	public static void init(Context context, String gameId, String gameSecret) {
		Session.open(context);
	}

	public static void submitScore(final int score, RequestControllerObserver observer) {
		new RequestController(observer) {
			{
				send(() -> {
					Session.getCurrentSession().submit(score);
					respond();
				});
			}
		};
	}
}
