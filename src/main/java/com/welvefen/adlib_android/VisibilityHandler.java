package com.welvefen.adlib_android;

import android.os.Handler;
import android.os.Message;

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
      this.container.view.setVisibility(8);
      if (DatabaseHelper.flag != 0) {
        this.container.view.setVisibility(0);
      }
      break;
    case 2: 
      this.container.view.setVisibility(0);
      break;
    default: 
      break;
    }
    super.handleMessage(paramMessage);
  }
}
