/*
 * Dispatches the banner's UI messages by `what` code. Codes 1 and 2 hide the progress bar, and
 * code 1 also logs the message object. Code 3 and code 11300 show toasts. Code 11100 closes the
 * overlay, and code 11200 launches the ad with the stored display time. `MSG_AD_DATA` passes seven
 * bundle strings to `startDownload`, and code 4 adds an AdVideoView for a given path. When the
 * flag is zero each case returns on its own; otherwise a case runs on through every later case up
 * to the break in case 4.
 */
package com.welvefen.adlib_android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

class AdViewHandler
  extends Handler
{
  private static final String[] labels;
  /**
   * Provides `adData`, the context and the inner layout used by cases 11200 and 4.
   */
  final AdContentView bannerView;
  
  static
  {
    labels = new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };
  }
  
  AdViewHandler(AdContentView paramAdContentView)
  {
    this.bannerView = paramAdContentView;
  }
  
  static AdContentView getBannerView(AdViewHandler handler)
  {
    return handler.bannerView;
  }
  
  /**
   * Changes the array in place: each char is XORed with one of five values chosen by index % 5.
   */
  private static String decode(char[] paramArrayOfChar)
  {
    int i = paramArrayOfChar.length;
    for (int j = 0; i > j; j++)
    {
      char c1 = paramArrayOfChar[j];
      int k;
      switch (j % 5)
      {
      case 0: 
        k = 2;
        break;
      case 1: 
        k = 24;
        break;
      case 2: 
        k = 3;
        break;
      case 3: 
        k = 33;
        break;
      default: 
        k = 112;
        break;
      }
      paramArrayOfChar[j] = (char)(c1 ^ k);
    }
    return new String(paramArrayOfChar).intern();
  }
  
  private static char[] toChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 'p'));
    }
    return arrayOfChar;
  }
  
  public void handleMessage(Message paramMessage)
  {
    int j = DatabaseHelper.flag;
    // With the flag set, each case continues into the next one.
    switch (paramMessage.what)
    {
    case 1: 
      if (AdContentView.progressBar != null) {
        AdContentView.progressBar.setVisibility(View.GONE);
      }
      AdContentView.getContainer();
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 8);
      layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      layoutParams.addRule(RelativeLayout.ALIGN_TOP);
      // `obj` must not be null here, because `toString()` is called on it.
      AdLogger.logMessage(labels[1] + paramMessage.obj.toString());
      if (j == 0) {
        return;
      }
    case 2: 
      // During fall-through, a null progress bar stops handling here, so none of the later cases
      // run.
      if (AdContentView.progressBar == null) {
        return;
      }
      AdContentView.progressBar.setVisibility(View.GONE);
      if (j == 0) {
        return;
      }
    case 3: 
      // The toast text comes from the message bundle under `labels[12]`.
      Toast.makeText(AdContentView.getAppContext(), paramMessage.getData().getString(labels[12]), Toast.LENGTH_SHORT).show();
      super.handleMessage(paramMessage);
      if (j == 0) {
        return;
      }
    case 11100: 
      AdContentView.closeOverlayOf(AdContentView.getInstance());
      if (j == 0) {
        return;
      }
    case 11200: 
      // Without ad data, handling stops before `launch` and before any later case.
      if (this.bannerView.adData == null) {
        return;
      }
      this.bannerView.adData.launch(AdContentView.getDisplayTime());
      if (j == 0) {
        return;
      }
    case 11300: 
      Toast.makeText(AdContentView.getAppContext(), labels[3], Toast.LENGTH_LONG).show();
      if (j == 0) {
        return;
      }
    case AdContentView.MSG_AD_DATA: 
      // The seven values are passed in the order of the `startDownload` parameters, which differs
      // from the label order: indexes 5, 4, 7, 9, 8, 2 and then 11.
      Bundle downloadData = paramMessage.getData();
      String str1 = downloadData.getString(labels[5]);
      String str2 = downloadData.getString(labels[4]);
      String str3 = downloadData.getString(labels[7]);
      String str4 = downloadData.getString(labels[9]);
      String str5 = downloadData.getString(labels[8]);
      String str6 = downloadData.getString(labels[2]);
      String str7 = downloadData.getString(labels[11]);
      AdContentView.getInstance().startDownload(str1, str2, str3, str4, str5, str6, str7);
      if (j == 0) {
        return;
      }
    case 4: 
      Bundle videoData = paramMessage.getData();
      videoData.getByteArray(labels[0]);
      String videoPath = videoData.getString(labels[10]);
      // If creating or attaching the video view fails, the error is logged with `labels[6]` and
      // nothing is thrown.
      try
      {
        AdContentView.setVideoView(this.bannerView, new AdVideoView(this.bannerView.getContext(), new AdClickCallback(this), videoPath));
        AdContentView.getInnerLayout(this.bannerView).addView(AdContentView.getVideoView(this.bannerView));
      }
      catch (Exception localException3)
      {
        AdLogger.logError(labels[6]);
      }
      break;
    default: 
      return;
    }
  }
}
