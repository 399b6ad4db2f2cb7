/*
 * Shows or hides `container.view` in response to handler messages: code 0 hides it, code 2 shows
 * it, and other codes leave it unchanged.
 */
package com.welvefen.adlib_android;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class VisibilityHandler
  extends Handler
{
  final AdContainer container;
  
  VisibilityHandler(AdContainer paramAdContainer) {
    this.container = paramAdContainer;
  }
  
  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 0: 
      this.container.view.setVisibility(View.GONE);
      // When the flag is non-zero, code 0 immediately shows the view again, so it ends up visible.
      if (DatabaseHelper.flag != 0) {
        this.container.view.setVisibility(View.VISIBLE);
      }
      break;
    case 2: 
      this.container.view.setVisibility(View.VISIBLE);
      break;
    default: 
      break;
    }
    super.handleMessage(paramMessage);
  }
}
