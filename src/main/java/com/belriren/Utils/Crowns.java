package com.belriren.Utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.kyview.AdViewInterface;
import com.kyview.AdViewLayout;

/*
    HOW-TO

    CONFIGURE the Crowns Site

    In main.xml
	<com.kyview.AdViewLayout android:id="@+id/adView1"
		 android:layout_width="fill_parent"
	     android:layout_height="48px"
	     android:background="@drawable/bar"
	     android:visibility="visible"
	     app:appId="YOUR_APP_ID"
		 app:adType="text"
	     app:testMode="true" />
 */


public class Crowns implements AdViewInterface
{
	private static final String TAG = "Crowns";
	private Activity	mActivity;	
	
	 private AdViewLayout adViewLayout;
	
	public Crowns (Activity act)
	{
		mActivity = act;
	}
	
	// Binds the ad banner found at bannerId and hides the view at hiddenId.
	public void initAd(int hiddenId, int bannerId, int rootId)
	{
		// Must run after the activity's content view contains bannerId. Otherwise this lookup returns
		// null and the next line throws.
		adViewLayout = (AdViewLayout)mActivity.findViewById(bannerId);
        adViewLayout.setAdViewInterface(this);
        
        mActivity.findViewById(hiddenId).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Call only after initAd, since adViewLayout stays null until then. INVISIBLE keeps the
	 * banner's space in the layout.
	 */
	public void ShowAd(boolean bShow)
	{
		if(bShow)
			adViewLayout.setVisibility(View.VISIBLE);
		else
			adViewLayout.setVisibility(View.INVISIBLE);
	}
	
	public void onClickAd(){
		Log.i(TAG,"onClickAd");
	}

	public void onDisplayAd(){
		Log.i(TAG,"onDisplayAd");
	}
	
}
