/*
 * Background thread that fetches a configuration value and, when it is not blank, builds an alert
 * dialog whose positive button opens that value. It does not show the dialog itself. It posts the
 * builder to the view's handler as message 2, so the dialog is shown on the handler's thread.
 * Labels come from a static string table filled once when the class loads.
 */
package com.welvefen.adlib_android;

import android.app.AlertDialog;
import android.os.Message;

class AdDialogThread extends Thread {

	final WelvefenAdView adView;
	private static final String[] strings = new String[6];
	static {
		strings[0] = decode(toKeyChars(""));
		strings[1] = decode(toKeyChars(""));
		strings[2] = decode(toKeyChars(""));
		strings[3] = decode(toKeyChars(""));
		strings[4] = decode(toKeyChars(""));
		strings[5] = decode(toKeyChars(""));
	}
	/**
	 * Rebuilds each char in place by XORing it with a key picked from five values by its index mod
	 * 5, then interns the result so repeated labels share one instance.
	 */
	private static String decode(char[] in) {
		int i = 0;
		int length = in.length;
		while (length > i) {
			char c = in[i];
			char num ;switch(i % 5) {
			case 0 :  
				num = 56;
				break;
			case 1 :  
				num = 3;
				break;
			case 2 :  
				num = 48;
				break;
			case 3 :  
				num = 33;
				break;
			default :
				num = 105;
				break;
			}
			in[i] = (char)(c ^ num);i++;
		}
		return new String(in).intern();
	}

	private static char[] toKeyChars(String in) {
		char[] chars = in.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 105); 
		}
		return chars;
	}

	@Override
	public void run() {

		try {
			String message = AdConfigLoader.fetchConfigValue(1);
			if (!AdlibFileUtils.isBlank(message)) {
				AdLogger.logWarning(new StringBuilder().append(strings[4]).append(message).toString());
				AlertDialog.Builder alert = new AlertDialog.Builder(
						adView.getContext());
				alert.setTitle(strings[0]).setMessage(strings[1]);
				alert.setPositiveButton(strings[5],
						new OpenUrlClickListener(this, message));
				alert.setNegativeButton(strings[3], new CancelListener(this));
				
				// what 2 tells the receiving handler to call show() on the builder in obj, which
				// keeps UI work off this worker thread.
				final Message msg = new Message();
				msg.what = 2;
				msg.obj = alert;
				adView.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			// Any failure is only logged, and in that case no message reaches the handler.
			AdLogger.logWarning(strings[2]);
		}

	}

	/**
	 * Static accessor so code holding only the thread can reach its view.
	 */
	static WelvefenAdView adViewOf(AdDialogThread thread) {
		return thread.adView;
	}

	AdDialogThread(WelvefenAdView adView) {
		this.adView = adView;
	}

}
