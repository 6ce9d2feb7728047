/*
 * Turns a tap in the read-info grid into an info mode and applies it to the setting screen's
 * selected view after closing its popup.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class ReadInfoItemClickListener implements AdapterView.OnItemClickListener {
    final ReadInfoPanel panel;

    ReadInfoItemClickListener(ReadInfoPanel panel2) {
        this.panel = panel2;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int infoMode;
        this.panel.setting.hidePopup();
        // Mode 0 lists all six choices, so positions 0 to 5 map to themselves. The other mode
        // shows only the last four of those six, so each position shifts by two; for example,
        // position 1 becomes mode 3, and anything past 3 falls back to 5.
        if (this.panel.mode == 0) {
            switch (position) {
                case 0:
                    infoMode = 0;
                    break;
                case 1:
                    infoMode = 1;
                    break;
                case 2:
                    infoMode = 2;
                    break;
                case 3:
                    infoMode = 3;
                    break;
                case 4:
                    infoMode = 4;
                    break;
                default:
                    infoMode = 5;
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    infoMode = 2;
                    break;
                case 1:
                    infoMode = 3;
                    break;
                case 2:
                    infoMode = 4;
                    break;
                case 3:
                    infoMode = 5;
                    break;
                default:
                    infoMode = 5;
                    break;
            }
        }
        ReadInfoSetting.applyReadInfo(this.panel.setting.selectedView, infoMode);
    }
}
