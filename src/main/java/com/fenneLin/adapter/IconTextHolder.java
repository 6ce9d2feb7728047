/*
 * Binds navigation items to a list row with an icon and a label. createHolder, called on an
 * existing instance, builds a fresh holder from the row's views and sets the label color from the
 * skin once. bindItem then fills that holder for each item, alternating the row background by
 * index parity and setting or clearing the icon.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.config.DataMeta.MNavItem;
import com.fenneLin.util.SkinManager;

import java.util.List;

public final class IconTextHolder extends ViewHolderBase
{
    private ImageView icon;
    private TextView label;
    
    public IconTextHolder()
    {
        super(null, null);
    }
    
    public IconTextHolder(Context context, List<?> data)
    {
        super(context, data);
    }
    
    @Override
    public final ViewHolderBase createHolder(View convertView)
    {
        IconTextHolder holder = new IconTextHolder();
        holder.icon = (ImageView)convertView.findViewById(R.id.group_iv);
        holder.label = (TextView)convertView.findViewById(R.id.group_tv);
        holder.label.setTextColor(SkinManager.getInstance().colors[7]);
        return holder;
    }
    
    @Override
    public final void bindItem(int index, Object item)
    {
        MNavItem navItem = (MNavItem)item;
        // Even and odd indexes get different skin drawables on the label's parent, so index 4 uses
        // drawable 29 and index 5 uses drawable 14.
        if (index % 2 == 0)
        {
            ((View)label.getParent()).setBackgroundDrawable(SkinManager.getInstance().getDrawable(29, new boolean[] { false }));
        } else
        {
            ((View)label.getParent()).setBackgroundDrawable(SkinManager.getInstance().getDrawable(14, new boolean[] { false }));
        }
        label.setText(navItem.iItemName);
        // A zero resource id clears the image, so a reused row never keeps the previous item's
        // icon.
        if (navItem.iResId != 0)
        {
            icon.setImageResource(navItem.iResId);
        } else
        {
            icon.setImageDrawable(null);
        }
    }
}
