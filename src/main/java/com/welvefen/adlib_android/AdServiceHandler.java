/*
 * Handler for AdContainerView that acts on two messages. what 1 shows a notification for a loaded
 * ad, but only when both the ad and the cached value in its bundle are present. what 2 starts a
 * service through an Intent carrying a boolean extra set to true. Exceptions in either case are
 * printed and swallowed.
 */
package com.welvefen.adlib_android;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class AdServiceHandler extends Handler {
	private static final String[] strings;
	final AdContainerView adView;
	static {
		String[] strArr = new String[3];
		strArr[0] = decode(toKeyChars(""));
		strArr[1] = decode(toKeyChars(""));
		strArr[2] = decode(toKeyChars(""));
		strings = strArr;
	}
	private static String decode(char[] in) {
		int i = 0;
		int length = in.length;
		while (length > i) {
			char c = in[i];
			char num ;switch(i % 5) {
			case 0 :  
				num = 51;
				break;
			case 1 :  
				num = 59;
				break;
			case 2 :  
				num = 123;
				break;
			case 3 :  
				num = 1;
				break;
			default :
				num = 75;
				break;
			}
			in[i] = (char)(c ^ num);i++;
		}
		return new String(in).intern();
	}

	private static char[] toKeyChars(String in) {
		char[] chars = in.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 75); 
		}
		return chars;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 1:
			try {
				AdLoader ad = (AdLoader) msg.obj;
				// getData() returns an empty bundle when none was set, so a message from
				// sendEmptyMessage yields null here instead of throwing.
				String value  = msg.getData().getString(strings[1]);
				// Either a missing ad or an empty cached value ends handling silently; only a
				// complete result reaches showNotificationFor.
				if ( ad == null || ad.equals("") ) {
					return;
				} else if ( value == null || value.length() ==0 ) {
					return;
				} 
				
				AdContainerView.showNotificationFor(adView, ad);
			} catch ( Exception e ) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				Intent intent = new Intent(strings[2]);
				intent.putExtra(strings[0], true);
				// Uses the view's context, so the service starts under the host application.
				AdContainerView.contextOf(adView).startService(
						intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	AdServiceHandler(AdContainerView adView) {
		this.adView = adView;
	}

}
