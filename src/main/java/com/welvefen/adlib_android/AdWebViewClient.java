/*
 * Steers the ad browser's WebView. It logs each page start, page finish and link. It keeps the
 * host activity's back and forward buttons in step with the WebView's history. For each link it
 * decides whether to open it in place or hand it to another app through an intent. The six entries
 * of strings are built once at class load and serve as log prefixes, a URL prefix and an intent
 * action.
 */
package com.welvefen.adlib_android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {

    /**
     * Its activity owns the navigation buttons and starts the outside intents.
     */
    final AdContext host;

    AdWebViewClient(AdContext context) {
        host = context;
    }

    static AdContext getHost(AdWebViewClient client) {
        return client.host;
    }

    private static final String strings[] = {
        decodeChars(splitChars("")), decodeChars(splitChars("")), decodeChars(splitChars("")), decodeChars(splitChars("")), decodeChars(splitChars("")), decodeChars(splitChars(""))
    };

    private static String decodeChars(final char chars[]) {
        for (int ia = 0, la = chars.length; la > ia; ia++) {
            // The key cycles 98, 20, 116, 114, 86 by position modulo 5. Index 3, for example, is
            // XOR-ed with 114.
            chars[ia] = (char) (chars[ia] ^ ((char) (ia % 5 == 0 ? 98 : ia % 5 == 1 ? 20 : ia % 5 == 2 ? 116 : ia % 5 == 3 ? 114 : 86)));
        }
        return new String(chars).intern();
    }

    private static char[] splitChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            // A one-char input gets an extra XOR with 86 first.
            chars[0] = (char) (chars[0] ^ 86);
        }
        return chars;
    }

    @Override
    public void onPageFinished(final WebView webview, final String s) {
        AdLogger.logMessage(new StringBuilder(strings[5]).append(s).toString());
        // At each page finish, each button shows its enabled image when the WebView can move that
        // way and its disabled image otherwise. Every update wraps the bitmap in a new
        // BitmapDrawable.
        if (webview.canGoBack()) {
            AdContext.getActivity(host).backButton.setBackgroundDrawable(new BitmapDrawable(AdContext.getActivity(host).backEnabledImage));

        } else {
            AdContext.getActivity(host).backButton.setBackgroundDrawable(new BitmapDrawable(AdContext.getActivity(host).backDisabledImage));

        }
        if (webview.canGoForward()) {
            AdContext.getActivity(host).forwardButton.setBackgroundDrawable(new BitmapDrawable(AdContext.getActivity(host).forwardEnabledImage));

        } else {
            AdContext.getActivity(host).forwardButton.setBackgroundDrawable(new BitmapDrawable(AdContext.getActivity(host).forwardDisabledImage));

        }
        super.onPageFinished(webview, s);
    }

    @Override
    public void onPageStarted(final WebView webview, final String s, final Bitmap bitmap) {
        super.onPageStarted(webview, s, bitmap);
        AdLogger.logMessage(new StringBuilder(strings[4]).append(s).toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView webview, final String s) {
        AdLogger.logMessage(new StringBuilder(strings[2]).append(s).toString());

        // Only a URL that starts with strings[0], at index 0, leaves the WebView. It becomes an
        // intent with action strings[3] and the URL as data. NEW_TASK is set because the intent is
        // started from outside the activity's own task stack.
        if (s.indexOf(strings[0]) == 0) {
            final Intent intent = new Intent();
            intent.setAction(strings[3]);
            intent.setData(Uri.parse(s));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AdContext.getActivity(host).startActivity(intent);
            return true;
        } else {
            AdLogger.logMessage(new StringBuilder(strings[1]).append(s).toString());
            // The download listener is installed again on every in-place load, so downloads from
            // the new page go to a DownloadStartListener holding this client.
            webview.loadUrl(s);
            webview.setDownloadListener(new DownloadStartListener(this));
            return true;
        }
    }
}
