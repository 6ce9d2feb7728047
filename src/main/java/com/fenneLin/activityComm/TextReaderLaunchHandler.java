package com.fenneLin.activityComm;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.util.Logger;

/**
 * Message 0 opens the text reader once any existing instance is gone. Message 1 opens the cartoon
 * reader with the message's bundle.
 */
final class TextReaderLaunchHandler
  extends Handler
{
  // on the main thread whichever thread first loads TextReader (it is made in its static field)
  TextReaderLaunchHandler() { super(android.os.Looper.getMainLooper()); }
  
  public final void handleMessage(Message paramMessage)
  {
    if (paramMessage.what == 0)
    {
      // openCounter counts retries across messages. After more than 20 passes of about 20 ms each,
      // the old instance is dropped from the stack and the reader starts anyway.
      TextReader.openCounter += 1;
      Activity localActivity = ActivityStack.getInstance().findActivity(TextReader.class);
      // give up waiting for the old reader after too many retries
      if (TextReader.openCounter > 20)
      {
        if (localActivity != null) {
          ActivityStack.getInstance().removeActivity(localActivity);
        }
        localActivity = null;
      }
      if (localActivity == null)
      {
        Logger.logWithTag(TextReader.class, ">>>>>>>>>delay launch count = " + TextReader.openCounter);
        Bundle localBundle = (Bundle)paramMessage.obj;
        // A null bundle restarts the reader with no arguments.
        if (localBundle != null) {
          ActivityStack.getInstance().startOnTopOfClass(TextReader.class, localBundle);
        } else {
          ActivityStack.getInstance().restartOnTop(TextReader.class);
        }
      }
      else
      {
        if (!localActivity.isFinishing()) {
          localActivity.finish();
        }
        // A copy is sent because the handled message is recycled after dispatch. The retry repeats
        // every 20 ms until finish() takes effect.
        sendMessageDelayed(Message.obtain(paramMessage), 20L);
      }
    }
    else if (paramMessage.what == 1)
    {
      Bundle localBundle = (Bundle)paramMessage.obj;
      ActivityStack.getInstance().startOnTopOfClass(ReaderOfUmdCartoon.class, localBundle);
    }
  }
}
