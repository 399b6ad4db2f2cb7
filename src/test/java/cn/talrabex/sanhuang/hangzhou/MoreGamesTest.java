/*
 * Follows the fourth main-menu entry to the more-games list and checks it row by row. The started
 * intent is handed back to Robolectric to build that activity, each adapter row is inflated fresh
 * and compared with the expected title, description start and image resource, and a click on a row
 * must make the list start a view intent for that game.
 */
package cn.talrabex.sanhuang.hangzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belriren.Utils.MoreGamesList;
import com.belriren.dance.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoreGamesTest extends GameCase {

	@Test
	public void theListShowsEachGameAndATapOpensItsUri() {
		start();
		menu(4);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(MoreGamesList.class.getName(), intent.getComponent().getClassName());
		MoreGamesList list = Robolectric.buildActivity(MoreGamesList.class, intent).setup().get();

		ListView view = list.getListView();
		String[][] games = {{"Digger", "Dig down"}, {"Eggs", "Catch the falling eggs"}, {"Match", "Turn the cards"}};
		int[] images = {R.drawable.mgdigger, R.drawable.mgeggs, R.drawable.mgmatch};
		assertEquals(games.length, view.getAdapter().getCount());
		for (int i = 0; i < games.length; i++) {
			// Passing null as the recycled view makes the adapter inflate a new row for each
			// position.
			View item = view.getAdapter().getView(i, null, view);
			assertEquals(games[i][0], ((TextView) item.findViewById(R.id.item_title)).getText().toString());
			// Only the start of the description is fixed, so longer text after it still passes.
			assertTrue(((TextView) item.findViewById(R.id.item_description)).getText().toString().startsWith(games[i][1]));
			// The Robolectric shadow reports the resource id the drawable was loaded from, so the
			// check needs no pixels.
			assertEquals(images[i], shadowOf(((ImageView) item.findViewById(R.id.item_image)).getDrawable()).getCreatedFromResId());
		}

		// Position 1 is the second game, Eggs; the view, position and id given here are what the
		// list's click handler receives.
		view.performItemClick(view.getAdapter().getView(1, null, view), 1, 1);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("market://search?q=eggs", open.getDataString());
	}
}
