/*
 * Gives a reader view the file manager's content root and links two of its callbacks to
 * Config.FilemanSec.iToolbarVisible.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.RelativeLayout;

import com.fenneLin.config.Config;
import com.fenneLin.views.EmptyReaderCallback;

final class ToolbarVisibilityListener extends EmptyReaderCallback
{
  final Fileman fileman;

  ToolbarVisibilityListener(Fileman fileman)
  {
    this.fileman = fileman;
  }

  @Override
  public final View getContentView()
  {
    // Returns the parent of contentContainer, which must be a RelativeLayout.
    return (RelativeLayout)this.fileman.contentContainer.getParent();
  }

  @Override
  public final void onFlipFinished(boolean flag)
  {
    // Only a true flag changes the setting, to visible. False leaves it as it was.
    if (flag)
      Config.FilemanSec.iToolbarVisible = true;
  }

  @Override
  public final void setNightMode(boolean flag)
  {
    // Only a true flag changes the setting, to hidden. False leaves it unchanged.
    if (flag)
      Config.FilemanSec.iToolbarVisible = false;
  }
}
