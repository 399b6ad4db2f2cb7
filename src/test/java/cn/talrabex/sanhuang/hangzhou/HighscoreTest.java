/*
 * Tests the online highscore flow. A Challenge best is submitted through the Name activity, and
 * Name's hint reports what the server refused. The highscores screen refreshes the user's rank.
 * Name runs as a second activity built from the intent the game started, and each server round
 * trip gets 100 ms of looper time. A lost connection is simulated by clearing the shadow
 * ConnectivityManager's active network, and a new device by wiping the game's saved user
 * preferences.
 */
package cn.talrabex.sanhuang.hangzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HighscoreTest extends GameCase {

	private ActivityController<Name> nameController;

	private Name openName(Intent intent) {
		// setup runs create, start and resume; the 100 ms idle lets whatever Name posts on start
		// finish.
		nameController = Robolectric.buildActivity(Name.class, intent).setup();
		idle(100);
		return nameController.get();
	}

	/** Types the login and e-mail, then taps OK and waits for the server. */
	private void enter(Name name, String login, String email) {
		name.name.setText(login);
		name.email.setText(email);
		tap(name, 60, 370);
		idle(100);
	}

	private void network(NetworkInfo info) {
		// A null network info makes the game see no connection.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	@Test
	public void aChallengeBestIsSubmittedFromNameAndListedOnTheHighscores() {
		start();
		menu(0);
		play(1, 3);
		tap(240, 370);
		assertTrue(view() instanceof Highscore);

		tap(60, 370);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Name.class.getName(), intent.getComponent().getClassName());
		// The game is paused and stopped, as it would be behind Name. It is restarted later to
		// show the refreshed list.
		controller.pause().stop();
		Name name = openName(intent);
		String login = name.name.getText().toString();
		assertTrue(login.length() > 0);

		enter(name, "ann", "ann@");
		// A refused entry restores the prefilled login and empties the e-mail field, and Name
		// stays open.
		assertEquals("Invalid Email Format", name.hint.getText().toString());
		assertEquals(login, name.name.getText().toString());
		assertEquals("", name.email.getText().toString());
		assertFalse(name.isFinishing());

		enter(name, "ann", "ann@example.com");
		assertTrue(name.isFinishing());
		RankList rank = new RankList(game);
		assertEquals(excellent(3), rank.onlineScore);
		assertTrue(rank.userRank > 0);

		nameController.pause().stop().destroy();
		// Returning to the game redraws the highscores. The user's line reads the rank, a dot and
		// the name, followed by the score.
		controller.restart().resume();
		idle(100);
		draw();
		assertEquals("" + excellent(3), shown.get(shown.indexOf(rank.userRank + ". ann") + 1));
	}

	@Test
	public void nameRollsBackWhatTheServerRefuses() {
		start();
		Name first = openName(new Intent(game, Name.class));
		enter(first, "bob", "bob@example.com");
		assertTrue(first.isFinishing());

		// another device, with a user of its own
		game.getSharedPreferences("scoreloop", Context.MODE_PRIVATE).edit().clear().commit();
		// With the saved user wiped just above, this Name acts for a new device, so "bob" now
		// clashes with the first registration.
		Name second = openName(new Intent(game, Name.class));
		String login = second.name.getText().toString();
		enter(second, "bob", "carl@example.com");
		assertEquals("User Name Already Taken", second.hint.getText().toString());
		assertEquals(login, second.name.getText().toString());
		assertEquals("", second.email.getText().toString());

		enter(second, "carl", "bob@example.com");
		assertEquals("Email Already Taken", second.hint.getText().toString());
		assertEquals(login, second.name.getText().toString());

		// Saved so the connection can be restored after the offline attempt.
		NetworkInfo up = ((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		network(null);
		enter(second, "carl", "carl@example.com");
		assertEquals("Sorry, Network Error.", second.hint.getText().toString());
		assertEquals(login, second.name.getText().toString());

		network(up);
		second.name.setText("carl");
		second.email.setText("carl@example.com");
		// Android's key hook, as it is called for a key that no view takes
		second.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		idle(100);
		assertEquals("the centre key is OK, and the server took carl", "", second.hint.getText().toString());
	}

	@Test
	public void theHighscoresRefreshOnlyAnExistingRankAndShowANetworkError() {
		start();
		// A million beats every listed score, so any fetched rank is 1.
		new RankList(game).setOnlineScore(1000000);
		menu(2);
		idle(100);
		// With no stored ranking, the screen fetches none, and userRank stays 0.
		assertEquals(0, new RankList(game).userRank);

		// A stored ranking makes the next visit refresh it from the server.
		new RankList(game).setOnlineRanking(7);
		key(KeyEvent.KEYCODE_BACK);
		menu(2);
		idle(100);
		assertEquals("no score beats a million", 1, new RankList(game).userRank);

		network(null);
		key(KeyEvent.KEYCODE_BACK);
		menu(2);
		idle(100);
		draw();
		// The network error is shown on the highscores screen itself, as drawn text.
		assertTrue(shown.contains("Sorry, Network Error."));
	}
}
