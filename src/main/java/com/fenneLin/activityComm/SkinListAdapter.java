/*
 * Binds the skin grid cells on the reader's first page. The public constructor makes the
 * prototype, and createHolder builds per-row holders through the private constructor. Each cell
 * gets a cover image, a title and a mark on the active skin. The cover source is written into the
 * cover's tag_first tag before showLocalImage loads it, either as a drawable reference with a
 * "res_" prefix or as a thumbnail path.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.SkinManager;

import java.util.List;
import java.util.Map;

final class SkinListAdapter extends ViewHolderBase {

	final ExtraReader reader;
	
    private SkinListAdapter(ExtraReader reader) {
        super(null, null);
        this.reader = reader;
    }
    
	public SkinListAdapter(ExtraReader reader, Context context, List<?> list) {
		super(context, list);
		this.reader = reader;
	}
	
	private ImageView coverView;
	private TextView titleView;
	private ImageView currentMarkView;
	
	@Override
	public ViewHolderBase createHolder(View scrollup) {
		SkinListAdapter holder = new SkinListAdapter(reader);
        holder.coverView = (ImageView) scrollup.findViewById(R.id.cover);
        holder.titleView = (TextView) scrollup.findViewById(R.id.title);
        holder.currentMarkView = (ImageView) scrollup.findViewById(R.id.current_mark);
        return holder;
	}

	@Override
	public void bindItem(int position, Object wp) {
        Map<String, Object> skin = (Map<String, Object>) wp;
        titleView.setTextColor(SkinManager.getInstance().colors[2]);
        titleView.setText((String) skin.get("name"));
        if(position == 0)
        {
        	// Position 0 is the built-in skin; its "thumb" value is a drawable id, so it gets the
        	// "res_" prefix and must be non-null.
        	coverView.setTag(R.id.tag_first, "res_" + skin.get("thumb").toString());
        }
        else
        {
	        Object apk_thumb = skin.get("thumb");
	        // Other skins use their stored thumbnail path, or the default cover drawable when the
	        // map has no "thumb".
	        if(null != apk_thumb)
	        	coverView.setTag(R.id.tag_first, (String)apk_thumb);
	        else
	        	coverView.setTag(R.id.tag_first, "res_" + R.drawable.cover);
        }
        ImageCache.getInstance().showLocalImage(coverView);
        // currentSkin is an index into this list; DeleteThemeListener shifts it when earlier
        // entries are removed, so the mark stays on the active skin.
        if(position == reader.currentSkin)
        {
	        currentMarkView.setVisibility(View.VISIBLE);
	        currentMarkView.setImageResource(R.drawable.desktop_owner_icon);
        }
        else
        {
	        currentMarkView.setVisibility(View.GONE);
        }
	}
}
