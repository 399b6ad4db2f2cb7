/*
 * Handles taps on an ad banner. For ads of type 3, it first checks whether the ad's tag is in the
 * pending download list and, if so, asks for confirmation in a dialog. Otherwise it reads a status
 * from AdCacheDatabase, keyed by the text of `getDelay()`. Status -2 closes the ad and starts a
 * one-second `CloseTimerTask`. Status 1 opens the downloaded file through an Intent. Any other ad
 * type goes through the same close sequence, followed by `CloseTimerTask2`.
 */
package com.welvefen.adlib_android;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.welvefen.download.DownloadList;
import com.welvefen.download.DownloadTask;

import java.io.File;
import java.util.Timer;

class AdClickListener
  implements View.OnClickListener
{
  /**
   * Filled once in the static block. Indexes 0, 2, 1 and 7 give the dialog's title, message,
   * positive label and negative label; 4 is the Intent action, 3 and 6 are path segments, and 5 is
   * the MIME type.
   */
  private static final String[] labels;
  /**
   * The banner whose `adData` decides every branch of `onClick`; `getBannerView` exposes it to
   * other classes in the package.
   */
  final AdContentView bannerView;
  
  static
  {
    labels = new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };
  }
  
  AdClickListener(AdContentView paramAdContentView)
  {
    this.bannerView = paramAdContentView;
  }
  
  static AdContentView getBannerView(AdClickListener listener)
  {
    return listener.bannerView;
  }
  
  /**
   * Changes the array in place: each char is XORed with one of five fixed values chosen by index %
   * 5, so the key repeats every five chars (index 7 uses the case 2 value). The result is
   * interned.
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
        k = 87;
        break;
      case 1: 
        k = 100;
        break;
      case 2: 
        k = 92;
        break;
      case 3: 
        k = 89;
        break;
      default: 
        k = 63;
        break;
      }
      paramArrayOfChar[j] = (char)(c1 ^ k);
    }
    return new String(paramArrayOfChar).intern();
  }
  
  /**
   * A single-char input has its char XORed with '?' before `decode` runs; longer inputs pass
   * through unchanged.
   */
  private static char[] toChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ '?'));
    }
    return arrayOfChar;
  }
  
  public void onClick(View paramView)
  {
    // Read once; each branch below returns only when `j` is zero, and otherwise control falls into
    // the next branch.
    int j = DatabaseHelper.flag;
    if (this.bannerView.adData != null) {
      if (this.bannerView.adData.adType == 3)
      {
        if (DownloadList.getPending(AdContentView.getAppContext()).contains(this.bannerView.adData.getTag()))
        {
          AlertDialog.Builder builder = new AlertDialog.Builder(AdContentView.getAppContext());
          builder.setTitle(labels[0]);
          builder.setMessage(labels[2]);
          builder.setPositiveButton(labels[1], new PositiveClickListener(this));
          builder.setNegativeButton(labels[7], new NegativeClickListener(this));
          builder.show();
          if (j == 0) {
            return;
          }
        }
        AdCacheDatabase database = AdCacheDatabase.getInstance(AdContentView.getAppContext(), DownloadList.getDatabaseName());
        // Only status -2 or status 1 leads to any action for a type 3 ad; any other value ends at
        // the `i != 1` check.
        int i = database.getStatus(String.valueOf(this.bannerView.adData.getDelay()));
        if (i == -2)
        {
          // Clearing the pressed state means only the first of repeated click events runs the
          // close sequence.
          if (!paramView.isPressed()) {
            return;
          }
          paramView.setPressed(false);
          // The closing flag stays true while `closeAd` and `closeOverlayOf` run, so a nested
          // click that arrives meanwhile returns here.
          if (AdContentView.isClosing(this.bannerView)) {
            return;
          }
          AdContentView.setClosing(this.bannerView, true);
          if (AdContentView.getAdListener(this.bannerView) != null) {
            AdContentView.getAdListener(this.bannerView).closeAd();
          }
          AdContentView.closeOverlayOf(this.bannerView);
          AdContentView.setClosing(this.bannerView, false);
          // The display time is recorded before the timer fires 1000 ms later.
          AdContentView.setDisplayTime(this.bannerView.adData.now());
          Timer localTimer = new Timer();
          localTimer.schedule(new CloseTimerTask(this), 1000L);
          if (j == 0) {
            return;
          }
        }
        if (i != 1) {
          return;
        }
        // The same status key is used to find the task, and its `fileName` is appended to the
        // external storage root plus `labels[3]` and `labels[6]`.
        DownloadTask task = database.findTask(String.valueOf(this.bannerView.adData.getDelay()));
        Intent localIntent = new Intent(labels[4]);
        localIntent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + labels[3] + labels[6] + "" + task.fileName)), labels[5]);
        // The activity is started from an application context rather than an Activity, and Android
        // requires NEW_TASK in that case.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdContentView.getAppContext().startActivity(localIntent);
        if (j == 0) {
          return;
        }
      }
      // For ads that are not type 3, this runs the same guarded close as status -2, but schedules
      // `CloseTimerTask2`.
      if (paramView.isPressed())
      {
        paramView.setPressed(false);
        if (!AdContentView.isClosing(this.bannerView))
        {
          AdContentView.setClosing(this.bannerView, true);
          if (AdContentView.getAdListener(this.bannerView) != null) {
            AdContentView.getAdListener(this.bannerView).closeAd();
          }
          AdContentView.closeOverlayOf(this.bannerView);
          AdContentView.setClosing(this.bannerView, false);
          AdContentView.setDisplayTime(this.bannerView.adData.now());
          Timer closeTimer = new Timer();
          closeTimer.schedule(new CloseTimerTask2(this), 1000L);
        }
      }
    }
  }
}
