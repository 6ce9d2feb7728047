package com.fenneLin.util;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static debug logging helpers. Every logging method does nothing unless debugEnabled is true.
 */
public final class Logger
{
  private static boolean debugEnabled = false;
  private static Logger instance;
  private FileOutputStream logStream;

  /**
   * Closes the current instance's stream and clears the instance. An IOException on close is
   * printed, and the instance is still cleared.
   */
  public static void close()
  {
    if (instance != null)
    {
      Logger current = instance;
      if (current.logStream != null)
      {
        try
        {
          current.logStream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      instance = null;
    }
  }

  public static void logWithTag(Class<?> tagClass, String text)
  {
    if (debugEnabled)
    {
      StringBuffer buffer = new StringBuffer(text);
      Log.d(tagClass.getSimpleName(), buffer.toString());
    }
  }

  public static void logWithCaller(String text)
  {
    if (debugEnabled)
    {
      StringBuffer textBuffer = new StringBuffer(text);
      StringBuffer suffixBuffer = new StringBuffer();
      // class name two frames above this method, without its package
      String str = new Throwable().getStackTrace()[2].getClassName();
      // For "a.b.Reader", lastIndexOf gives 3 and the substring is "Reader". A name with no dot is
      // kept whole.
      int i = str.lastIndexOf('.');
      if (i != -1)
        str = str.substring(i + 1);
      suffixBuffer.append(" 【cls=").append(str).append("】");
      Log.d("<Reader_debug>", textBuffer.append(suffixBuffer.toString()).toString());
    }
  }

  public static void logWarning(String message)
  {
    if (debugEnabled)
    {
      StringBuffer textBuffer = new StringBuffer(message);
      StringBuffer suffixBuffer = new StringBuffer();
      StackTraceElement[] stackTrace = new Throwable().getStackTrace();
      int num = stackTrace.length;
      // use frame 2, or the deepest frame when the stack is shorter
      int i = 2;
      // With a two-frame stack, num - 1 is 1, so frame 1 is used and the index stays inside the
      // array.
      if (2 > num - 1)
        i = num - 1;
      suffixBuffer.append(" [class: ").append(stackTrace[i].getClassName()).append("; method: ").append(stackTrace[i].getMethodName()).append("; number: ").append(stackTrace[i].getLineNumber()).append(']');
      Log.w("<Reader_debug>", textBuffer.append(suffixBuffer.toString()).toString());
    }
  }
}
