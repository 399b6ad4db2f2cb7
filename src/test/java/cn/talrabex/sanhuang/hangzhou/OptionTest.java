/*
 * Drives the options screen, menu entry 3, with keys and taps and reads the chosen background back
 * from mMainGame. restart() must keep a chosen value, practice must paint with it, and the button
 * at x 240 must cancel back to the value the screen opened with.
 */
package cn.talrabex.sanhuang.hangzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

public class OptionTest extends GameCase {

	@Test
	public void theBackgroundChosenWithKeysAndATapLastsAndPracticeDrawsIt() {
		start();
		menu(3);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(2, game.mMainGame.getBackground());
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		// From 2, three presses go 1, 0 and then wrap to 6, so the list holds backgrounds 0 to 6.
		assertEquals("up from the first wraps to the last", 6, game.mMainGame.getBackground());
		// The test places row i at y 130 + 30 × i, so this lands 10 px into row 4.
		tap(160, 130 + 4 * 30 + 10);
		assertEquals(4, game.mMainGame.getBackground());
		tap(60, 370);
		assertTrue(view() instanceof MainMenu);

		restart();
		assertEquals(4, game.mMainGame.getBackground());
		menu(1);
		tap(240, 370);
		assertEquals(0xFF0F5460, ((Dancing) view()).BgImage.getPixel(10, 10));
	}

	@Test
	public void cancelRestoresTheBackgroundFromBeforeAndARowPastTheListIsIgnored() {
		start();
		menu(3);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		// y 340 is 130 + 30 × 7, row 7, one past the last background, 6, so the value stays 1.
		tap(160, 340);
		assertEquals(1, game.mMainGame.getBackground());
		frame();
		tap(240, 370);
		assertTrue(view() instanceof MainMenu);
		assertEquals(0, game.mMainGame.getBackground());

		restart();
		assertEquals(0, game.mMainGame.getBackground());
	}
}
