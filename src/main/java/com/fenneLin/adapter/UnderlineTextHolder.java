/*
 * Binds navigation item names to underlined text rows and marks one row as current. createHolder
 * finds the label for a new holder, and bindItem compares each row index with sMode and styles the
 * matching row differently.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;

import com.fenneLin.R;
import com.fenneLin.config.DataMeta.MNavItem;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.UnderlineTextView;

import java.util.List;

public final class UnderlineTextHolder extends ViewHolderBase
{
    private UnderlineTextView label;
    
    public UnderlineTextHolder()
    {
        super(null, null);
    }   
    
    public UnderlineTextHolder(Context context, List<?> data)
    {
        super(context, data);
    }
    
    @Override
    public final ViewHolderBase createHolder(View convertView)
    {
        UnderlineTextHolder holder = new UnderlineTextHolder();
        holder.label = (UnderlineTextView)convertView.findViewById(R.id.name_tv);
        // Rows start without the underline; bindItem shows it on the highlighted row only.
        holder.label.setUnderlineEnabled(false);
        return holder;
    }
    
    @Override
    public final void bindItem(int index, Object item)
    {
        MNavItem navItem = (MNavItem)item;
        // Every style property is set in both branches, so a reused label that was highlighted
        // loses its underline, color and background when it shows another index.
        if (index == sMode)
        {
            label.setUnderlineEnabled(true);
            label.setTextColor(SkinManager.getInstance().colors[4]);
            label.setBackgroundDrawable(SkinManager.getInstance().getDrawable(55));
        } else
        {
            label.setUnderlineEnabled(false);
            label.setTextColor(SkinManager.getInstance().colors[2]);
            label.setBackgroundDrawable(null);
        }
        label.setText(navItem.iItemName);
    }
}
