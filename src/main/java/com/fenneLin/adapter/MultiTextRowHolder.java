/*
 * Shows a row of up to four clickable text cells from a map and reports clicks as an op code plus
 * the cell text. createHolder builds a new holder from the row views but registers the instance it
 * is called on as each cell's click handler, so the listener must be set on that instance.
 * bindItem stores an ItemTag on every shown cell, and onClick reads that tag back to call the
 * listener.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.config.Config;

import java.util.List;
import java.util.Map;

public final class MultiTextRowHolder extends ViewHolderBase implements View.OnClickListener
{
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    private View container2;
    private View container3;
    private View container4;
    private ItemClickListener listener;
    
    public MultiTextRowHolder()
    {
        super(null, null);
    }
    
    
    public MultiTextRowHolder(Context context, List<Map<String, Object>> data)
    {
        super(context, data);
    }
    
    @Override
    public final ViewHolderBase createHolder(View convertView)
    {
        MultiTextRowHolder holder = new MultiTextRowHolder();
        holder.text1 = (TextView)convertView.findViewById(R.id.fm_item1);
        holder.text1.setOnClickListener(this);
        holder.text2 = (TextView)convertView.findViewById(R.id.fm_item2);
        holder.text2.setOnClickListener(this);
        // the same color is used in both day and night mode
        boolean isNightmode = Config.ReaderSec.iNightmode;
        holder.text2.setTextColor(0xFF4C4C4C);
        holder.text3 = (TextView)convertView.findViewById(R.id.fm_item3);
        holder.text3.setOnClickListener(this);
        isNightmode = Config.ReaderSec.iNightmode;
        holder.text3.setTextColor(0xFF4C4C4C);
        holder.text4 = (TextView)convertView.findViewById(R.id.fm_item4);
        holder.text4.setOnClickListener(this);
        isNightmode = Config.ReaderSec.iNightmode;
        holder.text4.setTextColor(0xFF4C4C4C);
        holder.container2 = convertView.findViewById(R.id.fm_line1);
        holder.container3 = convertView.findViewById(R.id.fm_line2);
        holder.container4 = convertView.findViewById(R.id.fm_line3);
        return holder;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public final void bindItem(int index, Object item)
    {
        // Expects keys "item1" to "item4" for the cell texts and "op1" to "op4" for their op
        // codes; "highlight" is checked only for presence, never for its value.
        Map<String, Object> data = (Map<String, Object>)item;
        String t1 = (String)data.get("item1"); //$NON-NLS-1$
        text1.setText(t1);
        // "op1" must be present, since a null Integer cannot unbox to the int that ItemTag takes.
        text1.setTag(new ItemTag(this, (Integer)data.get("op1"), t1)); //$NON-NLS-1$
        if (Config.ReaderSec.iNightmode)
        {
            text1.setTextColor(data.containsKey("highlight") ? 0xFFD66921 : 0xFF4C4C4C);
        } else
        {
            text1.setTextColor(data.containsKey("highlight") ? 0xFFD66921 : 0xFF4C4C4C);
        }
        String t2 = (String)data.get("item2"); //$NON-NLS-1$
        // A missing text hides both the cell and its container, so a row with only "item1" and
        // "item2" shows two cells; a non-null text with no matching op entry fails on unboxing.
        if (t2 == null)
        {
            text2.setVisibility(View.GONE);
            container2.setVisibility(View.GONE);
        } else
        {
            text2.setVisibility(View.VISIBLE);
            container2.setVisibility(View.VISIBLE);
            text2.setText(t2);
            text2.setTag(new ItemTag(this, (Integer)data.get("op2"), t2)); //$NON-NLS-1$
        }
        String t3 = (String)data.get("item3"); //$NON-NLS-1$
        if (t3 == null)
        {
            container3.setVisibility(View.GONE);
            text3.setVisibility(View.GONE);
        } else
        {
            container3.setVisibility(View.VISIBLE);
            text3.setVisibility(View.VISIBLE);
            text3.setText(t3);
            text3.setTag(new ItemTag(this, (Integer)data.get("op3"), t3)); //$NON-NLS-1$
        }
        String t4 = (String)data.get("item4"); //$NON-NLS-1$
        if (t4 == null)
        {
            container4.setVisibility(View.GONE);
            text4.setVisibility(View.GONE);
        } else
        {
            container4.setVisibility(View.VISIBLE);
            text4.setVisibility(View.VISIBLE);
            text4.setText(t4);
            text4.setTag(new ItemTag(this, (Integer)data.get("op4"), t4)); //$NON-NLS-1$
        }
    }
    
    public final void setListener(ItemClickListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public final void onClick(View v)
    {
        // The tag is the one set by the latest bindItem, so a reused cell reports the item it
        // currently shows.
        ItemTag tag = (ItemTag)v.getTag();
        // With no listener set, clicks are ignored.
        if (listener != null)
        {
            listener.onItemClick(tag.op, tag.item);
        }
    }
}
