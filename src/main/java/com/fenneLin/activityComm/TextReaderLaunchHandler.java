/*
 * Opens a reader screen on the main thread from a message. For code 0, while a TextReader is still
 * tracked in ActivityStack, it is finished and a copy of the message is resent every 20 ms. Once
 * none remains, or after 20 tries, a new TextReader is started with the message's Bundle, or
 * restarted on top when there is none. Code 1 starts ReaderOfUmdCartoon with its Bundle.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.util.Logger;

final class TextReaderLaunchHandler
  extends Handler
{
  // on the main thread whichever thread first loads TextReader (it is made in its static field)
  TextReaderLaunchHandler() { super(android.os.Looper.getMainLooper()); }
  
  public final void handleMessage(Message msg)
  {
    if (msg.what == 0)
    {
      TextReader.openCounter += 1;
      Activity activity = ActivityStack.getInstance().findActivity(TextReader.class);
      // give up waiting for the old reader after too many retries
      if (TextReader.openCounter > 20)
      {
        if (activity != null) {
          ActivityStack.getInstance().removeActivity(activity);
        }
        activity = null;
      }
      if (activity == null)
      {
        Logger.logWithTag(TextReader.class, ">>>>>>>>>delay launch count = " + TextReader.openCounter);
        Bundle bundle = (Bundle)msg.obj;
        if (bundle != null) {
          ActivityStack.getInstance().startOnTopOfClass(TextReader.class, bundle);
        } else {
          ActivityStack.getInstance().restartOnTop(TextReader.class);
        }
      }
      else
      {
        if (!activity.isFinishing()) {
          activity.finish();
        }
        // A copy is sent because the message being handled is recycled by the Looper after
        // handleMessage returns.
        sendMessageDelayed(Message.obtain(msg), 20L);
      }
    }
    else if (msg.what == 1)
    {
      Bundle bundle = (Bundle)msg.obj;
      ActivityStack.getInstance().startOnTopOfClass(ReaderOfUmdCartoon.class, bundle);
    }
  }
}
