/*
 * Main-thread dispatcher for ImpressionAdView's static state, keyed by msg.what. Message 1
 * rebuilds the popup's banner from a loaded ad, 2 shows a dialog builder posted by a worker, and 3
 * requests another ad. Message 4 starts the download task manager if it is not running, and 5
 * opens a full-screen ad unless one was already shown today. Almost all state lives in
 * ImpressionAdView statics; the instance field is used only by case 3. Case 1 runs in a fixed
 * order: dismiss the popup, build and configure the banner, wrap it in a full-size container,
 * install it, then show it and notify the listener.
 */
package com.welvefen.adlib_android;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.welvefen.download.DownloadHelper;
import com.welvefen.download.DownloadTaskManager;

import java.text.SimpleDateFormat;
import java.util.Date;

class AdMessageHandler extends Handler {
	final ImpressionAdView adView;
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
				num = 101;
				break;
			case 1 :  
				num = 46;
				break;
			case 2 :  
				num = 96;
				break;
			case 3 :  
				num = 92;
				break;
			default :
				num = 110;
				break;
			}
			in[i] = (char)(c ^ num);i++;
		}
		return new String(in).intern();
	}

	private static char[] toKeyChars(String in) {
		char[] chars = in.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 'n'); 
		}
		return chars;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String value;
		switch (msg.what) {
		case 1:
			try {
				final AdLoader ad = (AdLoader) msg.obj;
				// A null ad, such as the one sent on a failed load, skips the rebuild and falls
				// through to onFailedToReceiveAd and dismissing the popup.
				if ( ad != null && !ad.equals("") ) {
					Bundle info = msg.getData();
					value = info.getString(strings[2]);
					synchronized (this) {
						// Dismissed before its content is replaced; it is shown again below only
						// if a parent view exists.
						ImpressionAdView.getPopupWindow().dismiss();
						ImpressionAdView.setContainerLayout((RelativeLayout) null);
						AdConfigLoader.interstitialEnabled = true;
						ImpressionAdView.setBannerView(new AdBannerView(ad
								, ImpressionAdView.getViewContext(), true
								, ImpressionAdView.getAdHeight()
								, ImpressionAdView.getBannerStyle()
								, value
								, 0
								, null));
						
						ImpressionAdView.getBannerView().applySettings(ImpressionAdView.getBannerSettings());
						ImpressionAdView.setContainerLayout(new RelativeLayout(
								ImpressionAdView.getViewContext()));
						LayoutParams params = new LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT);
						ImpressionAdView.getContainerLayout().setLayoutParams(params);
						ImpressionAdView.getContainerLayout().addView(
								ImpressionAdView.getBannerView());
						// The banner gets no parent group of its own; the container built above is
						// its only holder.
						ImpressionAdView.getBannerView().setParentGroup((ViewGroup) null);
						try {
							ImpressionAdView.getPopupWindow().setContentView(
									ImpressionAdView.getContainerLayout());
							android.view.View parentView = ImpressionAdView.getParentView();
							// Without a parent view the popup stays dismissed and no listener is
							// called, although the new banner is already installed.
							if (parentView != null) {
								ImpressionAdView.getPopupWindow().setHeight(ImpressionAdView.getAdHeight());
								ImpressionAdView.getPopupWindow().setWidth(LayoutParams.FILL_PARENT);
								// showAtLocation places the popup at the stored position; update
								// then resizes it to the stored width and height, overriding the
								// FILL_PARENT width set just before.
								ImpressionAdView.getPopupWindow().showAtLocation(parentView, Gravity.NO_GRAVITY, ImpressionAdView.getPositionX(), ImpressionAdView.getPositionY());
								ImpressionAdView.getPopupWindow().update( ImpressionAdView.getPositionX(), ImpressionAdView.getPositionY(), ImpressionAdView.getAdWidth(), ImpressionAdView.getAdHeight());
								if (ImpressionAdView.getAdListener() != null) {
									try {
										// A listener exception is logged so it cannot undo the
										// display.
										ImpressionAdView.getAdListener().onReceiveAd(ImpressionAdView.getPopupWindow());
									} catch (Exception e) {
										AdLogger.logError(e.toString());
									}
								}
							}
						} catch (Exception e) {
							// Only this fixed message is logged; the exception itself is dropped.
							AdLogger.logMessage(strings[0]);
						}
						// Returning here skips the failure notification below, so that code runs
						// only when the ad is missing.
						return;
					}
				}
				if (ImpressionAdView.getAdListener() != null) {
					try {
						ImpressionAdView.getAdListener().onFailedToReceiveAd(ImpressionAdView.getPopupWindow());
					} catch (Exception e) {
						AdLogger.logError(e.getMessage());
					}
				}
				ImpressionAdView.getPopupWindow().dismiss();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		case 2:
			AlertDialog.Builder builder = (AlertDialog.Builder) msg.obj;
			builder.show();
			break;
		case 3:
			ImpressionAdView.requestAd(adView);
			break;
		case 4:
			if (!DownloadHelper.isRunning(ImpressionAdView.getAppContext())) {
				
				// Obtains the database instance before the download manager starts; the returned
				// value is not used.
				AdCacheDatabase.getInstance(ImpressionAdView.getAppContext(), null);
				DownloadTaskManager.getInstance(ImpressionAdView.getAppContext()).start();
			}
			break;
		case 5:
			AdCacheDatabase database = AdCacheDatabase.getInstance(ImpressionAdView.getAppContext(), null);
			// The stored value is compared with today's date formatted by the strings[1] pattern;
			// a match means a full ad was already shown today, and nothing more happens.
			String shownDate = database.getValue(strings[3]);
			if (shownDate != null && shownDate.equals((new SimpleDateFormat(
					strings[1]))
					.format(new Date()))) {
				return;
			}
			// Constructing FullAdView is the whole action here; the instance is not kept.
			new FullAdView(ImpressionAdView.getAppContext(), AdConfigLoader.loadUserId(
					ImpressionAdView.getAppContext(), false), true);
			break;
		}
	}

	AdMessageHandler(ImpressionAdView adView) {
		this.adView = adView;
	}
}
