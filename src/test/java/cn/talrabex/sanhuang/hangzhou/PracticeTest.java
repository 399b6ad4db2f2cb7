/*
 * Plays songs in practice mode through the GameCase helpers and checks the scoring. It covers
 * several things: the select screen refusing a locked song, and a full run setting the score, the
 * best score and an unlock that restart() keeps. It also covers grading by distance from a note's
 * ideal time, with combo multipliers, the folding of six chart tracks into each level's lanes, and
 * the beat array that ReadBeat fills from a chart.
 */
package cn.talrabex.sanhuang.hangzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

public class PracticeTest extends GameCase {

	@Test
	public void aPracticeRunScoresItsTapsKeepsTheBestAndUnlocksTheNextSong() {
		start();
		menu(1);
		assertTrue(view() instanceof Select);
		// Index 1 is the song one step down the list; it must start locked and become unlocked
		// only by finishing the first song.
		assertFalse(game.mMainGame.isUnlocked(1));
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		tap(240, 370);
		assertTrue("a locked song is not played", view() instanceof Select);
		key(KeyEvent.KEYCODE_DPAD_UP);
		tap(240, 370);
		Dancing dancing = (Dancing) view();
		assertEquals(1, dancing.mLevel);

		// n is the number of notes in the level-1 chart, so the checks below expect every one of
		// them graded Excellent and none missed.
		int n = notes(1).size();
		play(1, n);
		assertEquals("" + excellent(n), after("Score"));
		assertEquals("" + n, after("Excellent"));
		assertEquals("0", after("Miss"));
		assertEquals(excellent(n), new RankList(game).getScore(0));
		assertTrue(game.mMainGame.isUnlocked(1));

		tap(60, 370);
		assertTrue("Restart replays the song", game.mMainGame.m_MusicPlayer.IsPlaying());
		assertTrue(view() == dancing);
		play(1, 2);
		assertEquals("" + excellent(2), after("Score"));
		// The best score is compared with the full run's score, so a shorter replay must not
		// overwrite it.
		assertEquals("a lower score keeps the best", excellent(n), new RankList(game).getScore(0));
		tap(240, 370);
		assertTrue(view() instanceof Select);

		restart();
		assertTrue("the unlock lasts", game.mMainGame.isUnlocked(1));
		assertFalse(game.mMainGame.isUnlocked(2));
	}

	@Test
	public void tapsAreGradedByHowCloseTheyAreAndCombosMultiply() {
		start();
		game.mMainGame.setLevel(4);
		game.mMainGame.controlView(5);
		java.util.List<int[]> notes = notes(4);
		int[] first = notes.get(0), second = notes.get(1), third = notes.get(2), fourth = notes.get(3), fifth = notes.get(4);

		frameAt(ideal(first));
		hitLane(4, first[1]);
		// Per the message below, 100 ms early grades Good and 200 ms early grades OK; the total is
		// 10 + 12 + 9 = 31.
		frameAt(ideal(second) - 100);
		hitLane(4, second[1]);
		frameAt(ideal(third) - 200);
		hitLane(4, third[1]);
		draw();
		assertEquals("Excellent 10, then Good 2 x 6, then OK 3 x 3", "31", shown.get(0));

		// This is 500 ms ahead of the fourth note, and the third note is already taken, so neither
		// tap may add to the score.
		frameAt(ideal(fourth) - 500);
		hitLane(4, third[1]);
		hitLane(4, fourth[1]);
		draw();
		assertEquals("a tap on a note already taken or still far scores nothing", "31", shown.get(0));

		frameAt(ideal(fifth));
		hitLane(4, fifth[1]);
		draw();
		// 41 is 31 + 10: the fifth note scores a plain Excellent because the combo was reset.
		assertEquals("such taps and the missed fourth note broke the combo", "41", shown.get(0));
	}

	@Test
	public void eachLevelFoldsTheSixTracksIntoItsLanes() {
		start();
		for (int level = 1; level <= 4; level++) {
			game.mMainGame.setLevel(level);
			game.mMainGame.controlView(5);
			// the sixth note of the first song is on track 5
			int[] note = {450, FOLD[level - 1][5]};
			frameAt(ideal(note));
			hitLane(level, note[1]);
			draw();
			// A lone Excellent with no combo behind it is worth 10 on every level.
			assertEquals("level " + level, "10", shown.get(0));
			key(KeyEvent.KEYCODE_BACK);
		}
	}

	@Test
	public void aChartGivesTheOffsetAndTheNotesOfItsSongOnly() {
		start();
		game.mMainGame.ReadBeat(0, 1);
		assertEquals(1000, game.mMainGame.Offset);
		assertEquals(1, game.mMainGame.beat[250]);
		assertEquals(0, game.mMainGame.beat[251]);
		// Each beat slot is a bit mask with bit t set for every track t that has a note at that
		// slot.
		assertEquals("two tracks at once", (1 << 1) | (1 << 4), game.mMainGame.beat[530]);

		game.mMainGame.ReadBeat(1, 1);
		assertEquals(0, game.mMainGame.beat[290]);
		// Song 0 left 1 here; now only bit 1 is set, so a read replaces slots rather than adding
		// bits to them.
		assertEquals(1 << 1, game.mMainGame.beat[250]);
		assertEquals(1 << 3, game.mMainGame.beat[295]);
	}
}
