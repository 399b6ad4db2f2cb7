/*
 * Tests Challenge mode started from the main menu. Clearing a song leads to the next song at a
 * higher level. On the results screen, (240, 370) continues and (60, 370) restarts. The online
 * best in RankList changes only when a run's total beats it. Each test starts a fresh game and
 * plays songs through GameCase.play, hitting a chosen number of notes as Excellent.
 */
package cn.talrabex.sanhuang.hangzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

public class ChallengeTest extends GameCase {

	@Test
	public void aClearedSongLeadsToTheNextAtAHigherLevelAndBackKeepsTheTotal() {
		start();
		new RankList(game).setOnlineScore(100);
		menu(0);
		Dancing first = (Dancing) view();
		assertEquals(1, first.mLevel);
		assertEquals(0, game.mMainGame.getMusicIndex());

		int n = notes(1).size();
		play(1, n);
		// n Excellent hits in a row make the run's total; for example, n = 3 would give 60.
		assertEquals("" + excellent(n), after("Total score"));
		tap(240, 370);
		Dancing second = (Dancing) view();
		assertNotSame(first, second);
		assertEquals(2, second.mLevel);
		assertEquals(1, game.mMainGame.getMusicIndex());

		frame();
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(view() instanceof MainMenu);
		// The back key ends the run, and 100 is below the total, so the total becomes the stored
		// best.
		assertEquals("the higher total became the online best", excellent(n), new RankList(game).onlineScore);
	}

	@Test
	public void lowEnergyOrTheLastSongEndsTheRunOnTheOnlineHighscores() {
		start();
		menu(0);
		// Hitting only 3 notes is not enough to carry on, so continuing leads to the highscores,
		// view index 8.
		play(1, 3);
		tap(240, 370);
		assertEquals(8, game.mMainGame.viewIndex);
		assertTrue(view() instanceof Highscore);
		assertEquals(excellent(3), new RankList(game).onlineScore);

		// Jumps straight to song 11 at level 4, to check that clearing the last song also ends the
		// run.
		game.mMainGame.setLevel(4);
		game.mMainGame.setMusicIndex(11);
		game.mMainGame.controlView(7);
		play(4, notes(4).size());
		tap(240, 370);
		assertTrue("song 11 is the last", view() instanceof Highscore);
	}

	@Test
	public void restartBeginsAgainAndKeepsAHigherOnlineBest() {
		start();
		new RankList(game).setOnlineScore(100000);
		menu(0);
		play(1, 2);
		tap(60, 370);
		Dancing again = (Dancing) view();
		assertEquals(1, again.mLevel);
		assertEquals(0, game.mMainGame.getMusicIndex());
		assertTrue(game.mMainGame.m_MusicPlayer.IsPlaying());
		// The restart keeps the earlier best because the new total is lower.
		assertEquals(100000, new RankList(game).onlineScore);
	}
}
