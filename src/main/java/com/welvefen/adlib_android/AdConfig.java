/*
 * Loads key/value pairs from a bundled asset into shared static state once, then answers lookups
 * by matching those keys against an upper-cased query. getInstance must run first with a Context:
 * it reads the asset line by line and stores the first two tokens of each line. The asset name is
 * produced at class load by an XOR pass over a char array. lookupValue parses the matched value as
 * an int, or returns -1.
 */
package com.welvefen.adlib_android;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

public class AdConfig {

    /**
     * Computed once during class initialization, before any getInstance call.
     */
    private static final String assetName = decodeChars(splitChars(""));
    static Properties properties = new Properties();
    static HashMap entries = new HashMap();
    static AdConfig instance = null;

    private AdConfig() {
    }

    /**
     * Synchronized, so only one thread fills entries. If an IOException occurs, instance stays
     * null and a later call retries, adding onto any pairs already stored.
     */
    protected static synchronized AdConfig getInstance(final Context context) {
        if (instance == null) {
            InputStream inputStream = null;
            BufferedReader bufferedReader = null;
            try {

                inputStream = context.getAssets().open(assetName);
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    StringTokenizer stringTokenizer = new StringTokenizer(line, "");
                    if (stringTokenizer.countTokens() >= 2)
                        entries.put(stringTokenizer.nextToken(), stringTokenizer.nextToken());
                }
                // Set only after every line has been read.
                instance = new AdConfig();
            } catch (final IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (final IOException e) {
                }
            }
        }
        return instance;
    }

    /**
     * XORs each char with a five-value key chosen by position, e.g. index 7 gives 7 % 5 = 2, so it
     * uses 38.
     */
    private static String decodeChars(final char chars[]) {
        for (int ia = 0, la = chars.length; la > ia; ia++) {
            chars[ia] = (char) (chars[ia] ^ ((char) (ia % 5 == 0 ? 59 : ia % 5 == 1 ? 113 : ia % 5 == 2 ? 38 : ia % 5 == 3 ? 60 : 20)));
        }
        return new String(chars).intern();
    }

    private static char[] splitChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 20);
        }
        return chars;
    }

    /**
     * Matches by substring: "smallBanner" becomes "SMALLBANNER", which contains a key "BANNER".
     * The value that wins depends on HashMap iteration order.
     */
    public int lookupValue(final String s) {
        int i = -1;
        final String s2 = s.toUpperCase();
        for (final Iterator iterator = entries.keySet().iterator(); iterator.hasNext(); ) {
            final String key = (String) iterator.next();
            if (s2.indexOf(key) != -1) {
                String s3 = (String) entries.get(key);
                i = Integer.parseInt(s3);
                break;
            }
        }

        return i;
    }
}
