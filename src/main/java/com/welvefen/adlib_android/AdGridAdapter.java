/*
 * Feeds a grid from the activity's map of download items. A grid position is mapped to an item by
 * turning the map's key set into an array and indexing it, so item order follows the map's own
 * iteration order. Every getView call builds a fresh item view with a black background.
 */
package com.welvefen.adlib_android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvefen.download.DownloadItem;

import java.util.Set;

public class AdGridAdapter extends BaseAdapter {
    final AdActivity activity;
    private Context context;
    /**
     * Built at class load with masks 52, 78, 72, 52, 50, plus an extra 50 on the first char of
     * one-character input.
     */
    public static final String label = decodeChars(splitChars(""));

    private static String decodeChars(final char chars[]) {
        for (int ia = 0, la = chars.length; la > ia; ia++) {
            chars[ia] = (char) (chars[ia] ^ ((char) (ia % 5 == 0 ? 52 : ia % 5 == 1 ? 78 : ia % 5 == 2 ? 72 : ia % 5 == 3 ? 52 : 50)));
        }
        return new String(chars).intern();
    }

    private static char[] splitChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 50);
        }
        return chars;
    }

    public AdGridAdapter(AdActivity Activity, Context c) {
        activity = Activity;
        context = c;
    }


    @Override
    public int getCount() {
        return AdActivity.getDownloadItems(activity).size();
    }

    @Override
    public Object getItem(int position) {
        // The key set is copied to an array on every call, so each lookup costs time linear in the
        // map size.
        return AdActivity.getDownloadItems(activity).get(AdActivity.getDownloadItems(activity).keySet().toArray()[position]);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it is not stable if the map changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Set ks = AdActivity.getDownloadItems(activity).keySet();
        DownloadItem dItem = (DownloadItem) AdActivity.getDownloadItems(activity).get(ks.toArray()[position]);
        // convertView is never reused, so a new view object is created for every call.
        AdGridItemView gItem = new AdGridItemView(activity, context, dItem);
        gItem.setBackgroundColor(Color.BLACK);
        return gItem;
    }

}
