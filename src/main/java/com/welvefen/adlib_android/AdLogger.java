/*
 * Static logging entry for the library. Only logError reaches Android's log, under the tag built
 * once in the static initializer. The verbose, message, trace and warning calls accept their text
 * and drop it, and none of them reads logLevel.
 */
package com.welvefen.adlib_android;

import android.util.Log;

public class AdLogger {
	public static int logLevel = 0;

	public static void logVerbose(String message) {

	}

	public static void logMessage(String message) {

	}

	public static void logTrace(String message) {

	}

	public static void logError(String message) {
		Log.e(tag, message);
	}

	public static void logWarning(String message) {

	}

	private static final String tag;

	static {
		tag = decode(toKeyChars(""));
	}

	/**
	 * Same five-position cycling XOR as the other classes, with this class's own keys; the result
	 * is interned.
	 */
	private static String decode(char[] in) {
		int i = 0;
		int length = in.length;
		while (length > i) {
			char c = in[i];
			char num;
			switch (i % 5) {
			case 0:
				num = 107;
				break;
			case 1:
				num = 64;
				break;
			case 2:
				num = 64;
				break;
			case 3:
				num = 14;
				break;
			default:
				num = 113;
				break;
			}
			in[i] = (char) (c ^ num);
			i++;
		}
		return new String(in).intern();
	}

	private static char[] toKeyChars(String in) {
		char[] chars = in.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 113);
		}
		return chars;
	}
}
