/*
 * Turns the two back-action rows of the preferences dialog into a radio pair that writes
 * Config.FilemanSec.iBackAction. Each tap selects the tapped row, clears the other row and flips
 * the stored value between 1 and 2.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

import com.fenneLin.config.Config;

final class BackActionOptionListener
  implements View.OnClickListener
{
  final Fileman fileman;
  private final Dialog dialog;

  BackActionOptionListener(Fileman fileman, Dialog dialog)
  {
    this.fileman = fileman;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    // Tapping the row that is already selected does nothing, so a repeat tap cannot flip the
    // setting back.
    if (view.isSelected())
      return;
    view.setSelected(true);
    // If the value was 1, the tapped row is the second one, so row one is cleared and the value
    // becomes 2. Any value other than 1, such as 2, clears row two and stores 1.
    if (Config.FilemanSec.iBackAction == 1)
    {
      this.dialog.findViewById(R.id.group_2_item1_tv).setSelected(false);
      Config.FilemanSec.iBackAction = 2;
      return;
    }
    this.dialog.findViewById(R.id.group_2_item2_tv).setSelected(false);
    Config.FilemanSec.iBackAction = 1;
  }
}
