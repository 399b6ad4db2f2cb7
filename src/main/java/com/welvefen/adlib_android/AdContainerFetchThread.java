/*
 * Loads an ad off the UI thread and reports back only through the view's handler. run asks
 * AdConfigLoader for an ad of the view's current type and caches its file for the view's
 * orientation. It then posts message 1, with the ad as obj and the cached value in a Bundle under
 * dataKey. A missing ad, or any exception, posts message 2 instead.
 */
package com.welvefen.adlib_android;

import android.os.Bundle;
import android.os.Message;

class AdContainerFetchThread extends Thread {
	final AdContainerView adView;
	private static final String dataKey = decode(toKeyChars(""));
	/**
	 * Rebuilds a string by XOR-ing each char with a key that cycles through five values by
	 * position, then interns the result.
	 */
	private static String decode(char[] in) {
		int i = 0;
		int length = in.length;
		while (length > i) {
			char c = in[i];
			char num ;switch(i % 5) {
			case 0 :  
				num = 58;
				break;
			case 1 :  
				num = 27;
				break;
			case 2 :  
				num = 7;
				break;
			case 3 :  
				num = 94;
				break;
			default :
				num = 61;
				break;
			}
			in[i] = (char)(c ^ num);i++;
		}
		return new String(in).intern();
	}

	/**
	 * A one-char input gets an extra XOR with 61 before decode applies its own key.
	 */
	private static char[] toKeyChars(String in) {
		char[] chars = in.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 61); 
		}
		return chars;
	}

	@Override
	public void run() {
		try {
			AdLoader ad = AdConfigLoader.requestAndParseResponse(adView
					.getContext(), AdContainerView.getAdType().getCode(), true);
			final Message msg = new Message();
			if ( ad == null || ad.equals("") ) {
				msg.what = 2;
				adView.handler.sendMessage(msg);
				return;
			}
			
			String value = ad.cacheFile(adView.getContext(),
					ad.getExtra(), ad.getCallbackUrl(), true,
					AdContainerView.isLandscapeOf(adView));
			
			msg.obj = ad;
			final Bundle bundle = new Bundle();
			// The message carries both halves of the result: the ad in obj, and cacheFile's value
			// in the data Bundle.
			bundle.putString(dataKey, value);
			msg.setData(bundle);
			msg.what = 1;
			adView.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			adView.handler.sendEmptyMessage(2);
		}
	}

	AdContainerFetchThread(AdContainerView adView) {
		this.adView = adView;
	}
}
