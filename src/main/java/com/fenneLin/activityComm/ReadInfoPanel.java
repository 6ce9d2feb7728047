/*
 * Builds and toggles the read-info choice grid on the reader settings screen. The constructor
 * inflates a GridView and adds it to the parent layout at the top with negative margins. It then
 * plays the show animation and fills the items list for the given mode. setPanelVisible reuses
 * that list and adapter, refilling them only when the mode changes, and ReadInfoItemClickListener
 * reads mode to map taps back to info modes.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ReadInfoPanel {
    private RelativeLayout parentLayout;
    /**
     * Both methods fill this list in place, and the adapter is built from it once in the
     * constructor.
     */
    private List<String> items;
    final ReadInfoSetting setting;
    /**
     * 0 selects the six-choice list; any other value selects the four-choice list.
     */
    int mode;
    private GridView gridView;

    public ReadInfoPanel(ReadInfoSetting activity, RelativeLayout parent, int selected) {
        this.setting = activity;
        this.items = new ArrayList<>();
        this.mode = selected;
        this.parentLayout = parent;
        this.gridView = (GridView) this.setting.getLayoutInflater().inflate(R.layout.general_texttoolbar, (ViewGroup) null);
        // Night mode picks one of two backgrounds only here at build time; setPanelVisible does
        // not switch it.
        if (Config.ReaderSec.iNightmode) {
            this.gridView.setBackgroundResource(2130837942);
        } else {
            this.gridView.setBackgroundResource(2130837941);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Rules 10 and 14 are ALIGN_PARENT_TOP and CENTER_HORIZONTAL, and the -20dp margins pull
        // the grid past the parent's top and side edges.
        params.addRule(10);
        params.addRule(14);
        params.topMargin = CommonUtils.dpToPx(this.setting, -20.0f);
        params.leftMargin = CommonUtils.dpToPx(this.setting, -20.0f);
        params.rightMargin = CommonUtils.dpToPx(this.setting, -20.0f);
        this.parentLayout.addView(this.gridView, params);
        this.gridView.startAnimation(AnimationUtils.loadAnimation(this.setting, 2130968581));
        if (this.mode == 0) {
            String[] modes0 = {"书名", "章节", "电量", "时间", "进度", "无"};
            this.items.addAll(Arrays.asList(modes0));
        } else {
            String[] modes = {"电量", "时间", "进度", "无"};
            this.items.addAll(Arrays.asList(modes));
        }
        HolderAdapter adapter = new HolderAdapter(new ReadInfoModeAdapter(this, this.setting, this.items), R.layout.general_texttoolbar_item);
        // One column per item keeps all choices in a single row: 6 columns in mode 0 and 4
        // otherwise.
        this.gridView.setNumColumns(this.items.size());
        this.gridView.setAdapter(adapter);
        this.gridView.setOnItemClickListener(new ReadInfoItemClickListener(this));
    }

    public final void setPanelVisible(boolean visible, int selected) {
        if (visible) {
            this.gridView.setVisibility(View.VISIBLE);
            // The list is rebuilt only when the mode changes; after that the column count is reset
            // and the adapter is notified.
            if (selected != this.mode) {
                this.mode = selected;
                this.items.clear();
                if (this.mode == 0) {
                    String[] modes0 = {"书名", "章节", "电量", "时间", "进度", "无"};
                    this.items.addAll(Arrays.asList(modes0));
                } else {
                    String[] modes = {"电量", "时间", "进度", "无"};
                    this.items.addAll(Arrays.asList(modes));
                }
                HolderAdapter adapter = (HolderAdapter) this.gridView.getAdapter();
                this.gridView.setNumColumns(this.items.size());
                adapter.notifyDataSetChanged();
            }
            this.gridView.startAnimation(AnimationUtils.loadAnimation(this.setting, 2130968581));
            return;
        }
        this.gridView.setVisibility(View.GONE);
        // Hiding sets GONE before starting the hide animation, and isPanelVisible reports only the
        // VISIBLE state.
        this.gridView.startAnimation(AnimationUtils.loadAnimation(this.setting, 2130968582));
    }

    public final boolean isPanelVisible() {
        return this.gridView.getVisibility() == View.VISIBLE;
    }

}
