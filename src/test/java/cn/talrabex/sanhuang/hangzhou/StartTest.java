/*
 * Checks the main menu after start: the first crown layout is visible and the other is hidden,
 * entry 3 and a down-then-center press open the options and select screens, back returns to the
 * menu from each, and back on the menu finishes the activity.
 */
package cn.talrabex.sanhuang.hangzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.belriren.dance.R;

import org.junit.Test;

public class StartTest extends GameCase {

	@Test
	public void startsOnTheMenuWhoseEntriesLeadToTheirScreens() {
		start();
		assertTrue(view() instanceof MainMenu);
		assertEquals(View.VISIBLE, game.findViewById(R.id.layoutcrown1).getVisibility());
		assertEquals(View.INVISIBLE, game.findViewById(R.id.layoutcrown0).getVisibility());

		menu(3);
		assertTrue(view() instanceof Option);
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(view() instanceof MainMenu);

		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(view() instanceof Select);
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(view() instanceof MainMenu);

		key(KeyEvent.KEYCODE_BACK);
		assertTrue(game.isFinishing());
	}
}
