package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.adapter.ViewHolderBase;

import java.util.List;
import java.util.Map;

/**
 * One class fills two roles. With the public constructor it is the list adapter, built on a
 * context and a list. With the private constructor it is the per-row holder that createHolder
 * returns. bindItem then fills that holder's label from a map item.
 */
final class FocusLabelItemAdapter extends ViewHolderBase {
    private TextView label;
    final TextReader reader;

    private FocusLabelItemAdapter(TextReader reader) {
        // The holder instance needs neither a context nor data, so nulls are passed to the base
        // class.
        super(null, null);
        this.reader = reader;
    }

    public FocusLabelItemAdapter(TextReader reader, Context context, List<?> objs) {
        super(context, objs);
        this.reader = reader;
    }

    @Override
    public ViewHolderBase createHolder(View view) {
        FocusLabelItemAdapter holder = new FocusLabelItemAdapter(reader);
        holder.label = (TextView) view.findViewById(R.id.txtItemText);
        return holder;
    }

    @Override
    public void bindItem(int itemPosition, Object item) {
        // Each item must be a Map. The key "focus" with any non-null value shows the focus mark to
        // the left of the text, and "itemtext" supplies the label string.
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) item;
        if (map.get("focus") != null)
            label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.focus_label_mark, 0, 0, 0);
        else
            label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        label.setText((String) map.get("itemtext"));
    }
}
