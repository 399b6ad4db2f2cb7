/*
 * Stand-in for Scoreloop, the online leaderboard and sign-in service, which can't be had here:
 * the listener a request replies to.
 */
package com.scoreloop.client.android.core.controller;

public interface RequestControllerObserver {
	void requestControllerDidFail(RequestController requestController, Exception exception);

	void requestControllerDidReceiveResponse(RequestController requestController);
}
