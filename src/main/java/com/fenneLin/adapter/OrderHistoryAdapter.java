/*
 * Binds plain strings to a single-text row: createHolder finds the text view for a new holder, and
 * bindItem sets the string with a fixed text color.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.R;

import java.util.List;

public final class OrderHistoryAdapter extends ViewHolderBase
{
    private TextView label;
    
    public OrderHistoryAdapter()
    {
        super(null, null);
    }
    
    public OrderHistoryAdapter(Context context, List<?> data)
    {
        super(context, data);
    }
    
    @Override
    public final ViewHolderBase createHolder(View convertView)
    {
        OrderHistoryAdapter holder = new OrderHistoryAdapter();
        holder.label = (TextView)convertView.findViewById(R.id.text1);
        return holder;
    }
    
    @Override
    public final void bindItem(int index, Object item)
    {
        // Items must be Strings; any other type throws ClassCastException here.
        label.setText((String)item);
        boolean isNightmode = com.fenneLin.config.Config.ReaderSec.iNightmode;
        // the same color is used in both day and night mode
        label.setTextColor(0xFF4C4C4C);
    }
}
