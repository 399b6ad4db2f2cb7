/*
 * Builds a full-screen vertical layout holding one WebView, and starts loading homeUrl into it in
 * the constructor. homeUrl is computed once at class load by the XOR in decodeChars. The WebView
 * fills the layout with weight 1 and has JavaScript, file access, plugins and zoom turned on. It
 * requests focus so key input reaches the page.
 */
package com.welvefen.adlib_android;

import android.content.Context;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.LinearLayout;

class AdWebLayout extends LinearLayout {
    final AdActivity activity;
    private static final String homeUrl = decodeChars(splitChars(""));

    private static String decodeChars(final char chars[]) {
        for (int ia = 0, la = chars.length; la > ia; ia++) {
            // The key cycles 69, 23, 103, 117, 44 by position modulo 5. For example, index 7 has 7
            // % 5 = 2, so that char is XOR-ed with 103.
            chars[ia] = (char) (chars[ia] ^ ((char) (ia % 5 == 0 ? 69 : ia % 5 == 1 ? 23 : ia % 5 == 2 ? 103 : ia % 5 == 3 ? 117 : 44)));
        }
        return new String(chars).intern();
    }

    /**
     * A one-char input gets an extra XOR with 44 before decodeChars runs.
     */
    private static char[] splitChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 44);
        }
        return chars;
    }

    public AdWebLayout(AdActivity activity, Context context) {
        super(context);
        this.activity = activity;
        // Create our LayoutParams
        android.view.ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        setLayoutParams(params);


        // Set properties

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);


        // Create the WebView;
        WebView webview = new WebView(context);
        // Default Setting
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setPluginsEnabled(true);
        webview.getSettings().setSupportZoom(true);
        // Create our LayoutParams
        LinearLayout.LayoutParams webviewParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // With weight 1, the WebView takes all the space left in the vertical layout.
        webviewParams.weight = 1;

        webview.setLayoutParams(webviewParams);

        webview.getSettings().setJavaScriptEnabled(true);
        // Focus lets key presses and typing reach the loaded page.
        webview.requestFocus();

        addView(webview);
        // Loading starts here, before the layout is attached to any window.
        webview.loadUrl(homeUrl);
    }
}
