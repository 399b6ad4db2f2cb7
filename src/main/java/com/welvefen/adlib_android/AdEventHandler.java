/*
 * Turns messages into ad view changes, chosen by message.what: 1 installs a received banner or
 * clears the old one, 2 shows a dialog, 3 shows a full-screen ad and 4 starts the download
 * manager. DatabaseHelper.flag, read once per message, decides whether cases 2 and 3 stop or fall
 * through into the next case. Banners move through a next and a current slot on WelvefenAdView.
 */
package com.welvefen.adlib_android;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.welvefen.download.DownloadChecker;
import com.welvefen.download.DownloadManager;

import java.text.SimpleDateFormat;
import java.util.Date;

class AdEventHandler extends Handler {
	final WelvefenAdView adView;
	/**
	 * Holds a date pattern, stored keys and log texts, built once at class load by passing each
	 * literal through toCharArray and then decode.
	 */
	private static final String strings[] = {
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray(""))};

	AdEventHandler(WelvefenAdView adView) {
		this.adView = adView;
	}

	/**
	 * XORs each character in place with a key picked by its index modulo 5, so index 7 gives 7 % 5
	 * = 2 and key 40, then interns the result. Since XOR undoes itself, a second pass restores the
	 * input.
	 */
	private static String decode(char ac[]) {
		char ac2[] = ac;
		for (int i = 0, l = ac2.length; l > i; i++) {
			char c = ac2[i];
			int j = c;
			int k;
			switch (i % 5) {
			default:
				k = 50;
				break;

			case 0: // '\0'
				k = 114;
				break;

			case 1: // '\001'
				k = 3;
				break;

			case 2: // '\002'
				k = 40;
				break;

			case 3: // '\003'
				k = 4;
				break;
			}
			ac2[i] = (char) (k ^ j);
		}
		return (new String(ac2)).intern();
	}

	private static char[] toCharArray(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) {
			c[0] ^= '2';
		}
		return c;
	}

	@Override
	public void handleMessage(Message message) {
		int i;
		// When this is zero, case 2 stops after the dialog and case 3 returns after its
		// full-screen step. Any other value lets them fall through.
		i = DatabaseHelper.flag;
		super.handleMessage(message);
		switch (message.what) {
		default:
			break;

		case 1:
			try {
				AdData t = (AdData) message.obj;
				if (t != null && !t.equals("")) {
					String result = message.getData().getString(strings[2]);
					// The bundle string under strings[2] goes into the new AdContentView, which
					// fills the next slot before it is styled.
					WelvefenAdView.setNextAdView(
							adView,
							new AdContentView(t, adView.getContext(), false,
									WelvefenAdView.getAdHeight(), WelvefenAdView.getAdStyle(), result,
									0, null));
					WelvefenAdView.getNextAdView(adView).setBackgroundColor(
							adView.getAdBackgroundColor());
					WelvefenAdView.getNextAdView(adView).setAdTextColor(
							adView.getAdTextColor());
					RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, WelvefenAdView.getAdHeight());
					layoutparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					WelvefenAdView.getNextAdView(adView).setLayoutParams(
							layoutparams);
					// The listener hears onReceiveAd before the view is attached. Its exceptions
					// are only logged, so the banner still goes in.
					if (WelvefenAdView.getAdListener(adView) != null) {
						try {
							WelvefenAdView.getAdListener(adView).onReceiveAd(adView);
						} catch (Exception exception3) {
							AdLogger.logError(strings[3]);
						}
					}
					WelvefenAdView.getNextAdView(adView).attachTo(adView);
					adView.addView(WelvefenAdView.getNextAdView(adView));
					// If an ad is already showing, the new view replaces it; otherwise it is shown
					// as the first.
					if (WelvefenAdView.getCurrentAdView(adView) != null) {
						WelvefenAdView.switchAdView(adView, WelvefenAdView
								.getNextAdView(adView));
					} else {
						WelvefenAdView.showFirstAdView(adView, WelvefenAdView
								.getNextAdView(adView));
					}
					break;
				}
				// No ad data: drop the current ad and notify the listener
				if (WelvefenAdView.getCurrentAdView(adView) != null) {
					adView.removeView(WelvefenAdView
							.getCurrentAdView(adView));
					WelvefenAdView.setCurrentAdView(adView, null);
				}
				if (WelvefenAdView.getAdListener(adView) != null) {
					try {
						WelvefenAdView.getAdListener(adView).onFailedToReceiveAd(
								adView);
					} catch (Exception exception2) {
						AdLogger.logError(strings[4]);
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
				return;
			}
			break;

		case 2:
			((AlertDialog.Builder) message.obj).show();
			if (i == 0) {
				break;
			}
			// fall through

		case 3:
			// A new full-screen ad is created and shown unless the stored value matches the current date
			String s = AdCacheDatabase.getInstance(
					WelvefenAdView.getAdContext(adView), null).getValue(
					strings[1]);
			// A missing value, or one that differs from today's date formatted with strings[0],
			// creates a FullAdView for the loaded user id.
			if (s == null
					|| !s.equals((new SimpleDateFormat(strings[0]))
							.format(new Date()))) {
				WelvefenAdView.setFullAdView(adView, new FullAdView(
						WelvefenAdView.getAdContext(adView), AdSettings
								.loadUserId(WelvefenAdView.getAdContext(adView), false),
						true));
				WelvefenAdView.showFullAd(adView);
				if (i == 0) {
					return;
				}
			} else if (i == 0) {
				return;
			}
			// With a nonzero flag, showFullAd runs here even after it ran for a new FullAdView,
			// and control then goes on to the download step.
			WelvefenAdView.showFullAd(adView);
			if (i == 0) {
				return;
			}
			// fall through

		case 4:
			// The download manager starts only when DownloadChecker reports nothing running.
			if (DownloadChecker.isRunning(WelvefenAdView.getAdContext(adView))) {
				return;
			}
			DownloadManager.getInstance(WelvefenAdView.getAdContext(adView))
					.start();
			break;
		}
	}
}
