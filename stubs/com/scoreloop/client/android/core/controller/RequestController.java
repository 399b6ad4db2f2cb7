/*
 * Stand-in for Scoreloop, the online leaderboard and sign-in service, which can't be had here.
 * A request is answered later on the main thread, as a network reply is; a device without a
 * connection gets the failure instead.
 */
package com.scoreloop.client.android.core.controller;

import android.os.Handler;
import android.os.Looper;

import com.scoreloop.client.android.core.model.Session;

import java.io.IOException;

public abstract class RequestController {
	protected final RequestControllerObserver observer;

	protected RequestController(RequestControllerObserver observer) {
		this.observer = observer;
	}

	/** The server runs the request when the reply comes; it calls respond() or a refusal. */
	protected void send(final Runnable request) {
		final Session session = Session.getCurrentSession();
		new Handler(Looper.getMainLooper()).post(() -> {
			if (session.isOnline())
				request.run();
			else
				observer.requestControllerDidFail(this, new IOException("No network connection"));
		});
	}

	protected void respond() {
		observer.requestControllerDidReceiveResponse(this);
	}
}
