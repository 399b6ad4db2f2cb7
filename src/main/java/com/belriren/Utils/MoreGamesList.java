/*
 * Shows a list of games read from a bundled XML resource and opens the chosen game's uri in
 * whatever app handles ACTION_VIEW. parseMoreGamesXml turns each game element into a map, onCreate
 * binds the title, description and image keys to the row views through SimpleAdapter, and
 * onListItemClick reads the unbound uri key from the same map.
 */
package com.belriren.Utils;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.belriren.dance.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreGamesList extends ListActivity  {
	
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moregames);

		// Create a list adapter.
		SimpleAdapter adapter =
			new SimpleAdapter(this, parseMoreGamesXml(), R.layout.moregames_item,
				new String[] {"title", "description", "image"},
				new int[] {R.id.item_title, R.id.item_description, R.id.item_image});
		setListAdapter(adapter);
	
    }
    
	/**
	 * The cast holds because SimpleAdapter.getItem returns the map from the list built in
	 * parseMoreGamesXml.
	 */
	@SuppressWarnings("unchecked")
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Fetch the URI associated with the caller specified item.
		Map<String, Object> item = (Map<String, Object>) getListAdapter().getItem(position);
		String uriString = (String) item.get("uri");
		Uri uri = Uri.parse(uriString); 

		// Start the activity.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	private List<Map<String, Object>> parseMoreGamesXml() {
		final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// One map is reused for every game and never cleared, so a game that omits a child keeps
		// the previous game's value for that key.
		final Map<String, Object> currentItem = new HashMap<String, Object>(); 
		
		RootElement root = new RootElement("games");
		Element game = root.getChild("game");
		game.setEndElementListener(new EndElementListener() {
			public void end() {
				// Copying is required because currentItem is reused; adding it directly would make
				// every row the same map holding the last game's values.
				items.add(new HashMap<String, Object>(currentItem));
			}
		});
		
		game.getChild("title").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				currentItem.put("title", body);
			}
		});
		
		game.getChild("description").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				currentItem.put("description", body);
			}
		});
		game.getChild("image").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				Resources resources = MoreGamesList.this.getResources();
				// With a null type, body must name the type too, such as "drawable/icon"; an
				// unknown name yields 0.
				final int identifier = resources.getIdentifier(body, null, MoreGamesList.this.getPackageName());
				currentItem.put("image", identifier);
			}
		});
		game.getChild("uri").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				currentItem.put("uri", body);
			}
		});
		
		
		// Any read or parse failure is rethrown unchecked, so onCreate fails instead of showing an
		// empty list.
		try (InputStream in = getResources().openRawResource(R.raw.moregames_desc)) {
			Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		return items;
	}
    
}
