/*
 * Stand-in for Scoreloop, the online leaderboard and sign-in service, which can't be had here:
 * the listener of a user submit, with the server's refusals.
 */
package com.scoreloop.client.android.core.controller;

public interface UserControllerObserver extends RequestControllerObserver {
	void onEmailAlreadyTaken(UserController userController);

	void onEmailInvalidFormat(UserController userController);

	void onUsernameAlreadyTaken(UserController userController);
}
