/*
 * Runs on a background thread to request ad data for the current ad unit, store it in the cache
 * database, cache its content to a file and report back through the view's handler. Every outcome
 * is sent as a message with what set to 1. On success the message carries the AdData as obj and
 * the cached file name in its Bundle. A null result, or a non-zero DatabaseHelper.flag, leads to a
 * second what-1 message carrying the AdData, which may be null. Any exception is logged and
 * produces an empty what-1 message, so the handler has to tell outcomes apart by obj and data.
 */
package com.welvefen.adlib_android;

import android.os.Bundle;
import android.os.Message;

import com.welvefen.download.DownloadChecker;

class AdFetchThread extends Thread {
    /**
     * Built once at class load by passing each literal through toChars and then decryptChars.
     * Index 2 is the Bundle key for the cached file name; indexes 0 and 1 are log texts.
     */
    private static final String[] strings = {decryptChars(toChars("")), decryptChars(toChars("")), decryptChars(toChars(""))};
    final ImpressionAdView adView;

    AdFetchThread(ImpressionAdView adView) {
        this.adView = adView;
    }

    /**
     * XORs each char in place with a key chosen by its position modulo 5, then interns the result.
     * For example, position 7 gives 7 % 5 = 2, so that char is XORed with 60. The caller's array
     * is overwritten.
     */
    private static String decryptChars(char[] cs) {
        int len = cs.length;
        for (int i = 0; len > i; i++) {
            int helper;
            switch (i % 5) {
                case 1:
                    helper = 103;
                    break;
                case 3:
                    helper = 71;
                    break;
                case 0:
                    helper = 51;
                    break;
                case 2:
                    helper = 60;
                    break;
                default:
                    helper = 119;
                    break;
            }
            cs[i] = (char) (helper ^ cs[i]);
        }
        return new String(cs).intern();
    }

    /**
     * Only arrays shorter than two chars are altered: their first char is XORed with 0x77 before
     * decryptChars applies its own keys.
     */
    private static char[] toChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (0x77 ^ charArray[0]);
        }
        return charArray;
    }

    @Override
    public void run() {
        try {
            // Uses the shared host context and the current unit's id; a null result skips straight
            // to the fallback message below.
            AdData adData = AdSettings.requestAndParseResponse(ImpressionAdView.getHostContext(), (ImpressionAdView.getAdUnit()).getUnitId(), false);
            if (adData != null && !adData.equals("")) {
                // The settings row is inserted before cacheFile runs, so if caching throws, the
                // row stays and the catch block sends an empty message.
                AdCacheDatabase.getInstance(ImpressionAdView.getHostContext(),
                        DownloadChecker.getCachePath()).insertAdSettings(adData);
                String filename = adData.cacheFile(ImpressionAdView.getHostContext(),
                        adData.getExtra(), adData.getCallbackUrl(), true, ImpressionAdView.getRequestOption());
                Message message = new Message();
                message.obj = adData;
                Bundle b = new Bundle();
                b.putString(strings[2], filename);
                message.setData(b);
                message.what = 1;
                adView.handler.sendMessage(message);
                // with a non-zero flag the failure message below is sent as well
                if (DatabaseHelper.flag == 0) {
                    return;
                }
            }
            // Reached when no data came back, or after the success message when the flag is
            // non-zero.
            AdLogger.logMessage(strings[1]);
            Message msg = new Message();
            msg.obj = adData;
            msg.what = 1;
            adView.handler.sendMessage(msg);
        } catch (Exception e) {
            // Any failure in the request, insert or caching path ends here, and the handler gets
            // what 1 with no obj.
            AdLogger.logMessage(strings[0]);
            adView.handler.sendEmptyMessage(1);
        }
    }
}
