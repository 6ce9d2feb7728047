/*
 * Configures the charge screen's collapsible panel layout, using its info layout as the panel
 * content. As a Runnable, the setup can be posted and run after construction instead of inside it.
 */
package com.fenneLin.activityComm;

import android.widget.ScrollView;

import com.fenneLin.views.ScrollableLinearLayout;

final class PrepareChargeScrollRunnable
  implements Runnable
{
  final Ydx_PrepareCharge charge;
  private final ScrollableLinearLayout layout;
  private final ScrollView scrollView;

  PrepareChargeScrollRunnable(Ydx_PrepareCharge charge, ScrollableLinearLayout layout, ScrollView scrollView)
  {
    this.charge = charge;
    this.layout = layout;
    this.scrollView = scrollView;
  }

  @Override
  public final void run()
  {
    this.layout.setDirection(10);
    this.layout.setPanelContent(this.charge.infoLayout, true);
    // The layout receives the scroll view through this provider's getContentView.
    this.layout.setListener(new PrepareChargeScrollViewProvider(this, this.scrollView));
    this.layout.setCollapsible(true);
    this.layout.setFractions(0.1D, 0.2D);
    this.layout.setSlowDuration();
  }
}
