/*
 * Worker thread that requests an ad for the view's ad unit, stores its settings in the cache
 * database and caches its file. It then posts the result to the view's handler as message 1. On
 * success the message carries the ad plus the cached file value in a bundle. A null ad or a caught
 * exception also sends what 1, with no bundle, so the handler hears about failed attempts too.
 */
package com.welvefen.adlib_android;

import android.os.Bundle;
import android.os.Message;

import com.welvefen.download.DownloadHelper;

class AdLoadThread extends Thread {
	final WelvefenAdView adView;
	private static final String[] strings = new String[4];
	static {
		strings[0] = decode(toKeyChars(""));
		strings[1] = decode(toKeyChars(""));
		strings[2] = decode(toKeyChars(""));
		strings[3] = decode(toKeyChars(""));
	}
	private static String decode(char[] in) {
		int i = 0;
		int length = in.length;
		while (length > i) {
			char c = in[i];
			char num ;switch(i % 5) {
			case 0 :  
				num = 16;
				break;
			case 1 :  
				num = 83;
				break;
			case 2 :  
				num = 97;
				break;
			case 3 :  
				num = 55;
				break;
			default :
				num = 126;
				break;
			}
			in[i] = (char)(c ^ num);i++;
		}
		return new String(in).intern();
	}

	private static char[] toKeyChars(String in) {
		char[] chars = in.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 126); 
		}
		return chars;
	}
	
	@Override
	public void run() {

		try {
			final AdLoader ad = AdConfigLoader.requestAndParseResponse(
					WelvefenAdView.contextOf(adView), WelvefenAdView.getAdUnit().getCode(), false);
			AdLogger.logMessage(strings[3]);

			if ( ad == null || ad.equals("") ) {
				AdLogger.logError(strings[1]);
				final Message msg = new Message();
				// obj holds the missing ad, so the receiver's own null check sends it down its
				// failure path.
				msg.obj = ad ;
				msg.what = 1;
				adView.handler.sendMessage(msg);
				return;
			}
			
			// Settings are stored before the file is cached, so they remain even if cacheFile
			// throws; the catch then reports failure with an empty what 1.
			AdCacheDatabase.getInstance(WelvefenAdView.contextOf(adView), DownloadHelper.getCacheName())
				.insertAdSettings(ad);
			String value = ad.cacheFile(adView
					.getContext(), ad.getExtra(), ad.getCallbackUrl(), true,
					WelvefenAdView.isLandscapeOf(adView));
		
			final Message msg = new Message();
			msg.obj = ad;
			final Bundle bundle = new Bundle();
			bundle.putString(strings[0], value);
			msg.setData(bundle);
			msg.what = 1;
			adView.handler.sendMessage(msg);

		} catch (Exception e) {
			AdLogger.logError(strings[2]);
			// sendEmptyMessage leaves obj null, which the receiver treats as a failed load.
			adView.handler.sendEmptyMessage(1);
		}

	}

	AdLoadThread(WelvefenAdView adView) {
		this.adView = adView;
	}

}
