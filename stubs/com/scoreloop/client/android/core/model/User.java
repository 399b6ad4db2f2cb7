/*
 * Stand-in for Scoreloop, the online leaderboard and sign-in service, which can't be had here:
 * a user's login and e-mail address.
 */
package com.scoreloop.client.android.core.model;

public class User {
	private String login;
	private String emailAddress;

	User(String login, String emailAddress) {
		this.login = login;
		this.emailAddress = emailAddress;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getDisplayName() {
		return login;
	}
}
