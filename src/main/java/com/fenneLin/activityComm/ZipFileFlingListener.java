/*
 * Treats a rightward fling as going up one level in the archive view.
 */
package com.fenneLin.activityComm;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ZipFileFlingListener extends GestureDetector.SimpleOnGestureListener
{
  final ZipFileView view;

  ZipFileFlingListener(ZipFileView view)
  {
    this.view = view;
  }

  @Override
  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    // All three must hold: a rightward move over 50 pixels, a horizontal speed over 100, and less
    // vertical than horizontal travel. For example, dx 80, dy 30 and velocityX 400 go up. Both
    // paths return false.
    if ((e2.getX() - e1.getX() > 50.0F) && (Math.abs(velocityX) > 100.0F) && (Math.abs(e1.getY() - e2.getY()) < e2.getX() - e1.getX()))
    {
      ZipFileView.goUp(this.view);
      return false;
    }
    return false;
  }
}
