/*
 * Adapter that shows each MenuItem as a stretched AutoNightImageView. Each bind first sets a
 * default image, then replaces it from the item's payload. A String is tagged on the view and
 * loaded through ImageCache, an Integer is used as a drawable resource, and any other payload
 * leaves the default.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenneLin.R;
import com.fenneLin.image.ImageCache;
import com.fenneLin.model.MenuItem;
import com.fenneLin.views.AutoNightImageView;

import java.util.List;

public final class CoverAdapter extends BaseAdapter {
	private Context context;
	private boolean nightMode = false;
	public List<MenuItem> books;
	private int coverWidth, coverHeight;

	public CoverAdapter(Context ctx, List<MenuItem> books) {
		context = ctx;
		this.books = books;
		coverWidth = com.fenneLin.util.CommonUtils.dpToPx(context, 480f);
		coverHeight = com.fenneLin.util.CommonUtils.dpToPx(context, 140f);
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		// Only new views get the night background; recycled views keep the one they had.
		if (convertView == null) {
			v = new AutoNightImageView(context);
			if (nightMode)
				v.setBackgroundResource(2130837629);
		} else {
			v = convertView;
		}
		MenuItem mi = books.get(position);
		((ImageView) v).setScaleType(ImageView.ScaleType.FIT_XY);
		// The default replaces the previous item's picture on a recycled view.
		if (nightMode)
			((ImageView) v).setImageResource(2130837718);
		else
			((ImageView) v).setImageResource(MenuItem.iconResId);
		if (mi.payload != null) {
			if (mi.payload instanceof String) {
				((ImageView) v).setTag(R.id.tag_first,mi.payload);
				ImageCache.getInstance().displayImage(((ImageView) v),
						false);
			} else if (mi.payload instanceof Integer) {
				((ImageView) v).setImageResource((Integer) mi.payload);
			}
		}
		return v;
	}

}
