/*
 * Binds navigation items in an expandable list with separate group and child row layouts.
 * createHolder fills only the group fields or only the child fields depending on isGroup, so
 * bindView must be called with the same isGroup value the holder was created with. Group rows show
 * just the name. Child rows also mark the one selected child with the skin's highlight color and
 * background.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.config.DataMeta.MNavItem;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.CustomPathDrawableView;
import com.fenneLin.views.UnderlineTextView;

import java.util.List;

public final class NavItemHolder extends ExpandableData
{
    private CustomPathDrawableView topPath;
    private CustomPathDrawableView bottomPath;
    private TextView topLabel;
    private UnderlineTextView bottomLabel;
    
    public NavItemHolder()
    {
        super(null, null, null);
    }
    
    public NavItemHolder(Context context, List<?> groups, List<List<?>> children)
    {
        super(context, groups, children);
    }
    
    @Override
    public final ExpandableData createHolder(View convertView, boolean isGroup)
    {
        NavItemHolder holder = new NavItemHolder();
        if (isGroup)
        {
            holder.topPath = (CustomPathDrawableView)convertView.findViewById(R.id.grouptail_cdv);
            // Keeps the skin color's RGB and replaces its alpha with 0x5F, so 0xFF336699 becomes
            // 0x5F336699, a partly transparent fill.
            int color = SkinManager.getInstance().colors[2] & 0x00FFFFFF;
            color |= 0x5F000000;
            holder.topPath.setFillColor(color);
            holder.topLabel = (TextView)convertView.findViewById(R.id.group_tv);
            holder.topLabel.setTextColor(SkinManager.getInstance().colors[2]);
        } else
        {
            holder.bottomPath = (CustomPathDrawableView)convertView.findViewById(R.id.child_cdv);
            holder.bottomPath.useLeftTriangle();
            int color = SkinManager.getInstance().colors[3];
            holder.bottomPath.setFillColor(color);
            holder.bottomLabel = (UnderlineTextView)convertView.findViewById(R.id.group_tv);
            holder.bottomLabel.setUnderlineEnabled(false);
        }
        return holder;
    }

    @Override
    public final void bindView(Object item, boolean isGroup, int selectedGroup, int selectedChild, int index, int subindex)
    {
        MNavItem navItem = (MNavItem)item;
        if (isGroup)
        {
            topLabel.setText(navItem.iItemName);
        } else
        {
            bottomLabel.setText(navItem.iItemName);
            View bgview = (View)bottomLabel.getParent();
            // A child is highlighted only when both its group index and its child index match the
            // selection. Other rows get their text color and empty background restored, which
            // matters for reused rows.
            if (index == selectedGroup && subindex == selectedChild)
            {
                bottomLabel.setTextColor(SkinManager.getInstance().colors[4]);
                bgview.setBackgroundDrawable(SkinManager.getInstance().getDrawable(55));
            } else
            {
                bottomLabel.setTextColor(SkinManager.getInstance().colors[3]);
                bgview.setBackgroundDrawable(null);
            }
        }
    }
}
