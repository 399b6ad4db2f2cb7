/*
 * Holds shared integer status, code, size and timing values, along with string keys that are built
 * once when the class is initialized. Each key comes from running a literal through splitChars and
 * then decodeChars. The keys are set in declaration order, and an exception thrown by either
 * helper during that step stops the class from loading.
 */
package com.welvefen.adlib_android;

public class AdConstants {
	protected static final int STATUS_ONE = 1;
    protected static final int STATUS_TWO = 2;
    protected static final int STATUS_THREE = 3;
    protected static final int STATUS_ZERO = 0;
    protected static final int STATUS_NONE = -1;
    protected static final int RETRY_LIMIT = 10;
    protected static final int TIMEOUT_LONG = 8000;
    public static final int REQUEST_TIMEOUT = 10000;
    protected static final int BUFFER_SMALL = 40;
    public static final int DEFAULT_TIMEOUT = 10000;
    protected static final int BUFFER_LARGE = 120;
    protected static final int TIMEOUT_SHORT = 2000;

    /**
     * 3600000 is 60 × 60 × 1000, so read as milliseconds this is one hour, matching its name.
     */
    public static final long CACHE_DURATION_HOUR = 3600000L;
    public static final int RELOAD_INTERVAL = 10000;
    /**
     * 1800000 is 30 × 60 × 1000, half of CACHE_DURATION_HOUR.
     */
    public static final int REFRESH_INTERVAL = 1800000;
    public static final int CODE_ZERO = 0;
    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final int CODE_THREE = 3;
    public static final int CODE_FOUR = 4;
    public static final int CODE_FIVE = 5;
    public static final int CODE_SIX = 6;
    public static final int CODE_SEVEN = 7;
    public static final int CODE_EIGHT = 8;
    /**
     * Each key is the interned result of decodeChars, so equal decoded keys share one String
     * instance.
     */
    public static final String KEY_GB = decodeChars(splitChars(""));
    public static final String KEY_DB = decodeChars(splitChars(""));
    public static final String KEY_EB = decodeChars(splitChars(""));
    public static final String KEY_BB = decodeChars(splitChars(""));
    public static final String KEY_G = decodeChars(splitChars(""));
    public static final String KEY_H = decodeChars(splitChars(""));
    public static final String KEY_I = decodeChars(splitChars(""));
    public static final String KEY_J = decodeChars(splitChars(""));
    public static final String KEY_Y = decodeChars(splitChars(""));
    public static final String KEY_M = decodeChars(splitChars(""));
    public static final String KEY_L = decodeChars(splitChars(""));
    public static final String KEY_C = decodeChars(splitChars(""));
    public static final String KEY_E = decodeChars(splitChars(""));
    public static final String KEY_D = decodeChars(splitChars(""));
    public static final String KEY_M2 = decodeChars(splitChars(""));
    public static final String KEY_L2 = decodeChars(splitChars(""));
    public static final String KEY_A2 = decodeChars(splitChars(""));
    public static final String KEY_J2 = decodeChars(splitChars(""));
    protected static final String KEY_I2 = decodeChars(splitChars(""));
    public static final String KEY_H2 = decodeChars(splitChars(""));
    public static final String KEY_G2 = decodeChars(splitChars(""));
    public static final String KEY_K2 = decodeChars(splitChars(""));
    public static final String KEY_A = decodeChars(splitChars(""));
    public static final String KEY_Z = decodeChars(splitChars(""));
    protected static final String KEY_T = decodeChars(splitChars(""));
    protected static final String KEY_ZZ = decodeChars(splitChars(""));
    public static final String KEY_W = decodeChars(splitChars(""));
    public static final String KEY_K = decodeChars(splitChars(""));
    public static final String KEY_X = decodeChars(splitChars(""));
    public static final String KEY_F = decodeChars(splitChars(""));
    public static final String KEY_B = decodeChars(splitChars(""));
    public static final String KEY_PN = decodeChars(splitChars(""));
    public static final String KEY_FB = decodeChars(splitChars(""));
    /**
     * These are two distinct zero-length arrays, so no element can ever be written through them.
     */
    protected static final byte EMPTY_BYTES_A[] = new byte[0];
    protected static final byte EMPTY_BYTES_B[] = new byte[0];

    /**
     * XORs every char in place with a mask picked by index mod 5 (95, 39, 47, 73, 81), then
     * interns the result. For example, index 7 gives 7 % 5 = 2 and so mask 47. The caller's array
     * is modified.
     */
    private static String decodeChars(final char chars[]) {
        for (int ia = 0, la = chars.length; la > ia; ia++) {
            chars[ia] = (char) (chars[ia] ^ ((char) (ia % 5 == 0 ? 95 : ia % 5 == 1 ? 39 : ia % 5 == 2 ? 47 : ia % 5 == 3 ? 73 : 81)));
        }
        return new String(chars).intern();
    }

    /**
     * Converts the string to a new char array. When its length is below 2, the first char is also
     * XORed with 81, so after decodeChars the net mask at index 0 is 81 ^ 95 = 14. Longer strings
     * pass through unchanged.
     */
    private static char[] splitChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 81);
        }
        return chars;
    }}
