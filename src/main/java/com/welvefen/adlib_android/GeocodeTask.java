/*
 * Runnable that gets the device position from LocationHelper.queryLocation and stores it in
 * AdConfigLoader. It first stores latitude and longitude as one joined string, then an address
 * found by reverse geocoding. Nothing is stored when no location comes back. An IOException from
 * the geocoder is logged, and then only the address step is skipped.
 */
package com.welvefen.adlib_android;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

class GeocodeTask implements Runnable {
	private static final String label;
	final LocationHelper locator;
	private final Context context;

	@Override
	public void run() {
		Location location = locator.queryLocation(context);
		if (location != null) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			AdConfigLoader.setLocale(String.valueOf(latitude) + ""
					+ longitude);
			List<Address> addressList = null;
			// Locale.CHINA sets the language of the returned address names whatever the device
			// locale is.
			Geocoder gc = new Geocoder(context, Locale.CHINA);
			try {
				// At most one result is requested; an empty list leaves the stored user info
				// unchanged.
				addressList = gc.getFromLocation(latitude, longitude, 1);
			} catch (IOException e) {
				AdLogger.logMessage(label);
			}
			if (addressList != null && addressList.size() > 0) {
				Address address = addressList.get(0);
				// Fields are joined in the order country, locality, admin area, thoroughfare,
				// feature name; any missing field appears as the text null, because Java string
				// concatenation turns a null into "null".
				AdConfigLoader.setUserInfo(address.getCountryName() + ""
						+ address.getLocality() + ""
						+ address.getAdminArea() + ""
						+ address.getThoroughfare() + ""
						+ address.getFeatureName());
				AdLogger.logMessage(AdConfigLoader.getUserInfo());
			}
		}
	}

	GeocodeTask(LocationHelper locator, Context context) {
		this.locator = locator;
		this.context = context;
	}

	static {
		label = decode(toKeyChars(""));
	}

	private static String decode(char[] in) {
		int i = 0;
		int length = in.length;
		while (length > i) {
			char c = in[i];
			char num;
			switch (i % 5) {
			case 0:
				num = 83;
				break;
			case 1:
				num = 105;
				break;
			case 2:
				num = 14;
				break;
			case 3:
				num = 94;
				break;
			default:
				num = 7;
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
			chars[0] = (char) (chars[0] ^ 7);
		}
		return chars;
	}
}
