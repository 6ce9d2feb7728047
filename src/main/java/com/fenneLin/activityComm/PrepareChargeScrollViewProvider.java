/*
 * Reports the charge screen's scroll view as the content view; every other callback keeps the
 * EmptyReaderCallback behaviour.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.ScrollView;

import com.fenneLin.views.EmptyReaderCallback;

final class PrepareChargeScrollViewProvider extends EmptyReaderCallback
{
  final PrepareChargeScrollRunnable scrollTask;
  private final ScrollView scrollView;

  PrepareChargeScrollViewProvider(PrepareChargeScrollRunnable scrollTask, ScrollView scrollView)
  {
    this.scrollTask = scrollTask;
    this.scrollView = scrollView;
  }

  @Override
  public final View getContentView()
  {
    return this.scrollView;
  }
}
