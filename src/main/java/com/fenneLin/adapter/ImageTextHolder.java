/*
 * Binds a map-based item to a row with an image and a text label. createHolder looks up both views
 * into a new holder, and bindItem fills them from the map's "image", "text" and "color" entries.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.util.SkinManager;

import java.util.List;
import java.util.Map;

public final class ImageTextHolder extends ViewHolderBase
{
    private ImageView icon;
    private TextView label;
    
    public ImageTextHolder()
    {
        super(null, null);
    }
    
    
    public ImageTextHolder(Context context, List<?> data)
    {
        super(context, data);
    }
    
    @Override
    public final ViewHolderBase createHolder(View convertView)
    {
        ImageTextHolder holder = new ImageTextHolder();
        holder.icon = (ImageView)convertView.findViewById(R.id.image);
        holder.label = (TextView)convertView.findViewById(R.id.text);
        return holder;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public final void bindItem(int index, Object item)
    {
        Map<String, Object> itemInfo = (Map<String, Object>)item;
        // "image" must hold an Integer resource id; a missing entry fails here because a null
        // Integer cannot unbox to int.
        icon.setImageResource((Integer)itemInfo.get("image")); //$NON-NLS-1$
        label.setText((CharSequence)itemInfo.get("text")); //$NON-NLS-1$
        Integer color = (Integer)itemInfo.get("color"); //$NON-NLS-1$
        // The color is set on every bind, so a row reused after a colored item falls back to skin
        // color 3 when "color" is absent.
        if (color != null)
        {
            label.setTextColor(color);
        } else
        {
            label.setTextColor(SkinManager.getInstance().colors[3]);
        }
    }
}
