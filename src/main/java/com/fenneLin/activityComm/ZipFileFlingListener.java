package com.fenneLin.activityComm;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ZipFileFlingListener extends GestureDetector.SimpleOnGestureListener
{
  final ZipFileView view;

  ZipFileFlingListener(ZipFileView paramZipFileView)
  {
    this.view = paramZipFileView;
  }

  @Override
  public final boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    // Accepts only a rightward swipe: more than 50 px across, faster than 100 px/s horizontally,
    // and drifting less vertically than it moved across. For example, x 100→200 with y 300→340
    // qualifies.
    if ((paramMotionEvent2.getX() - paramMotionEvent1.getX() > 50.0F) && (Math.abs(paramFloat1) > 100.0F) && (Math.abs(paramMotionEvent1.getY() - paramMotionEvent2.getY()) < paramMotionEvent2.getX() - paramMotionEvent1.getX()))
    {
      ZipFileView.goUp(this.view);
      // false is returned in both cases.
      return false;
    }
    return false;
  }
}
