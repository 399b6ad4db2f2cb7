/*
 * Stand-in for the kyview ad banner library, which can't be had here: the banner layout that the
 * activity's XML holds. It shows no ads, only its own background.
 */
package com.kyview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdViewLayout extends FrameLayout {
	private AdViewInterface adViewInterface;

	public AdViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdViewInterface(AdViewInterface adViewInterface) {
		this.adViewInterface = adViewInterface;
	}
}
