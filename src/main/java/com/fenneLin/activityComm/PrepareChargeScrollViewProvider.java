package com.fenneLin.activityComm;

import android.view.View;
import android.widget.ScrollView;

import com.fenneLin.views.EmptyReaderCallback;

/**
 * Returns the scroll view passed in by the setup task, unchanged.
 */
final class PrepareChargeScrollViewProvider extends EmptyReaderCallback
{
  final PrepareChargeScrollRunnable scrollTask;
  private final ScrollView scrollView;

  PrepareChargeScrollViewProvider(PrepareChargeScrollRunnable paramPrepareChargeScrollRunnable, ScrollView paramScrollView)
  {
    this.scrollTask = paramPrepareChargeScrollRunnable;
    this.scrollView = paramScrollView;
  }

  @Override
  public final View getContentView()
  {
    return this.scrollView;
  }
}
