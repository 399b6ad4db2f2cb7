/*
 * Stand-in for Scoreloop, the online leaderboard and sign-in service, which can't be had here:
 * submits the session's user. The server refuses an e-mail of the wrong form, and a login or an
 * e-mail that another user holds; otherwise it keeps the user's new login and e-mail.
 */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

public class UserController extends RequestController {
	private final UserControllerObserver userObserver;

	public UserController(UserControllerObserver observer) {
		super(observer);
		userObserver = observer;
	}

	public void submitUser() {
		final Session session = Session.getCurrentSession();
		final String login = session.getUser().getLogin();
		final String email = session.getUser().getEmailAddress();
		send(() -> {
			if (email.length() > 0 && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
				userObserver.onEmailInvalidFormat(this);
			else if (session.otherUserHolds(login, User::getLogin))
				userObserver.onUsernameAlreadyTaken(this);
			else if (email.length() > 0 && session.otherUserHolds(email, User::getEmailAddress))
				userObserver.onEmailAlreadyTaken(this);
			else {
				session.accept(login, email);
				respond();
			}
		});
	}
}
