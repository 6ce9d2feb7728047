/*
 * Row holder for the read-info grid. The public constructor wraps the label list, and createHolder
 * makes a private per-row instance holding the label TextView. bindItem shows each String item in
 * that label.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adapter.ViewHolderBase;

import java.util.List;

final class ReadInfoModeAdapter extends ViewHolderBase {
    private TextView labelView;
    final ReadInfoPanel panel;

    private ReadInfoModeAdapter(ReadInfoPanel panel) {
        super(null, null);
        this.panel = panel;
    }

    public ReadInfoModeAdapter(ReadInfoPanel panel, Context ctx, List item) {
        super(ctx, item);
        this.panel = panel;
    }

    @Override
    public final ViewHolderBase createHolder(View view) {
        ReadInfoModeAdapter item = new ReadInfoModeAdapter(panel);
        item.labelView = (TextView) view.findViewById(R.id.readinfo_label);
        return item;
    }

    @Override
    public final void bindItem(int position, Object item) {
        // A fixed opaque color is used, independent of the skin or night mode.
        labelView.setTextColor(0xffd66921);
        labelView.setText((String) item);
    }

}
