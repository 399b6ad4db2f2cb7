/*
 * Stand-in for the kyview ad banner library, which can't be had here: the banner's listener,
 * with the calls Crowns answers. The stand-in shows no ads, so nothing calls them.
 */
package com.kyview;

public interface AdViewInterface {
	void onClickAd();

	void onDisplayAd();
}
