/*
 * Receives results for a FullAdView. Code 2 shows an AlertDialog.Builder passed as the message
 * object. Code 1 with a non-null AdLoader and a non-empty file name builds a new shared
 * AdContentView and saves a timestamp. It then notifies `onReceiveAd`, schedules `DelayedShowTask`
 * and, if the view is visible, attaches it and starts FullActivity. Null data, or an exception
 * while building, leads to `onFailedToReceiveAd` instead.
 */
package com.welvefen.adlib_android;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

class FullAdHandler extends Handler{
	
	private static final String[] labels;
	
	final FullAdView fullAdView;
	
	FullAdHandler(FullAdView fullAdView){
		this.fullAdView = fullAdView;
	}
	
	static FullAdView getFullAdView(FullAdHandler fullAdHandler) {
		return fullAdHandler.fullAdView;
	}
	
	static {
		labels = new String[]{  decode(toChars("")), 
				   		        decode(toChars("")),
						        decode(toChars(""))};
	}
	
	private static char[] toChars(String a) {
		char enc[] = a.toCharArray();
		if(enc.length < 2) enc[0] ^= (char)42;
		return enc;
	}
	 
	private static String decode(char enc[]) { // Decode encoded strings.
		int len = enc.length;
		for(int i=0;len>i;i++) {
			int pos = i % 5;
			int xor;
			switch(pos) {
			case 0 : xor = '['; break;
			case 1 : xor = 's'; break;
			case 2 : xor = 0xb; break;
			case 3 : xor = '<'; break;
			default: xor = 0x2a; break;
			}
			enc[i]  = (char) ((int)enc[i] ^ xor);
		}
		return new String(enc).intern();
	}
	@Override
	public void handleMessage(Message paramMessage)
	{
		int j = DatabaseHelper.flag;
		super.handleMessage(paramMessage);
		if (paramMessage.what==2){
			// For code 2, `obj` must be a Builder; this cast sits outside any try, so a wrong type
			// throws.
			AlertDialog.Builder b = (AlertDialog.Builder)paramMessage.obj;
			b.show();
			if (j==0) return;
		}
		if (paramMessage.what!=1) return;
		
		try {
			AdLoader data = (AdLoader) paramMessage.obj;
			if (data != null && !data.equals(""))
			{
				String imageFile = paramMessage.getData().getString(labels[2]);
				// A missing or empty file name returns without calling either listener callback.
				if (imageFile == null || imageFile.length()==0) {
					return;
				}
				// `contentView` is static, so each received ad replaces the view for every
				// FullAdView.
				FullAdView.contentView = null;
				FullAdView.contentView = new AdContentView(data, this.fullAdView.getContext(), false, FullAdView.getAdHeight(), FullAdView.getAdWidth(), imageFile, 1,this.fullAdView);
				FullAdView.contentView.setBackgroundColor(this.fullAdView.getBackgroundColor());
				FullAdView.contentView.setTextColor(this.fullAdView.getTextColor());
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FullAdView.getAdHeight());
				rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				FullAdView.contentView.setLayoutParams(rlp);
				FullAdView.contentView.setContainer(null);
				AdCacheDatabase db = AdCacheDatabase.getInstance(FullAdView.getAppContext(this.fullAdView), null);
				
				// Stores the current time, formatted with the pattern in `labels[1]`, under the
				// key in `labels[0]`.
				db.saveKeyValue(labels[0], new  SimpleDateFormat(labels[1]).format(new Date()));
				if (FullAdView.getListener(this.fullAdView) != null)
					try {
						// Exceptions from the listener are swallowed, so showing the ad still
						// continues.
						FullAdView.getListener(this.fullAdView).onReceiveAd(this.fullAdView); 
					} catch(Exception ignore){
						
					}
				
				try {
					// `getIndex()` is in seconds; for example, 3 posts `DelayedShowTask` after
					// 3000 ms. A value of zero or below schedules nothing.
					if(data.getIndex() > 0) new Handler().postDelayed(new DelayedShowTask(this), data.getIndex() * 1000);
				} catch(Exception t){
					throw t;
				}
				
				if (FullAdView.contentView.getVisibility() == View.VISIBLE) {
					FullAdView.attachContent(fullAdView, FullAdView.contentView);
					Intent ni = new Intent(AdConfigLoader.getAppContext(), FullActivity.class);
					fullAdView.getContext().startActivity(ni);
					if (j==0) return;
				}
				
				// A view that is not visible is set to GONE and no activity is started.
				FullAdView.contentView.setVisibility(View.GONE);
				if(j==0) return;
			}
			// Reached when `data` is null; with no listener there is nobody to tell, so the method
			// returns.
			if (FullAdView.getListener(this.fullAdView) == null) return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try {
			// Also runs after a caught exception; a null listener then throws here, and that
			// exception is ignored.
			FullAdView.getListener(this.fullAdView).onFailedToReceiveAd(this.fullAdView);
		} catch (Exception ignore) {
		}
	}
}
