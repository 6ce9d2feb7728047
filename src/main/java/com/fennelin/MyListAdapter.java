/*
 * Binds a list of HashMap records to list rows built by WhszghNativeActivity, reusing rows through
 * a ListItemViewHolder kept as the view tag. Each row shows the record's icon through the shared
 * ImageLoader, plus its text fields. The mode fixed at construction picks which count key fills
 * the number view and whether the category image appears.
 */
package com.fennelin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class MyListAdapter extends BaseAdapter {

	final WhszghNativeActivity activity;
	private Context context;
	private List items;
	/**
	 * Only 0 and 1 are handled; any other value sets neither the number view nor the category
	 * view.
	 */
	private int mode;
	private ImageLoader imageLoader;

	public MyListAdapter(final WhszghNativeActivity activity, List items, Context context,
			int mode) {
		this.activity = activity;
		this.context = context;
		this.items = items;
		this.mode = mode;
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ListItemViewHolder holder;
		// A new row looks up its child views by numeric id once and caches them in the holder, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = activity.createListItemView(context);

			holder = new ListItemViewHolder(activity);
			holder.iconView = (ImageView) convertView.findViewById(625358);
			holder.nameView = (TextView) convertView.findViewById(625359);
			holder.cateView = (ImageView) convertView.findViewById(625360);
			holder.secondIconView = (ImageView) convertView.findViewById(625361);
			holder.numberView = (TextView) convertView.findViewById(625368);
			holder.moneyView = (TextView) convertView.findViewById(625369);
			holder.downloadCountView = (TextView) convertView.findViewById(625364);
			holder.sizeView = (TextView) convertView.findViewById(625365);
			holder.textView = (TextView) convertView.findViewById(625366);

			convertView.setTag(holder);
		} else {
			holder = (ListItemViewHolder) convertView.getTag();
		}

		// Each element must be a HashMap with String values, or these casts throw
		// ClassCastException.
		HashMap item = (HashMap) items.get(position);
		imageLoader.display((String) item.get("icon"), holder.iconView, false);
		holder.nameView.setText((CharSequence) item.get("name"));
		holder.textView.setText((CharSequence) item.get("text"));
		if (mode == 0) {
			holder.numberView.setText((CharSequence) item.get("total_number"));
		} else if (mode == 1) {
			holder.numberView.setText((CharSequence) item.get("number"));
		}
		holder.moneyView.setText((CharSequence) item.get("money"));
		holder.sizeView.setText((CharSequence) item.get("size"));
		if (mode == 0) {
			holder.downloadCountView.setText(PrefStore.formatUserCount((String) item.get("all_down_count")) + "下载");
		} else {
			holder.downloadCountView.setText(PrefStore.formatUserCount((String) item.get("all_down_count")) + "下载");
		}
		String cate = (String) item.get("cate");
		// In mode 0, "注册" shows the register image from assets and "试用" hides the view; cate must
		// not be null, since equals is called on it.
		if (mode == 0) {
			holder.cateView.setVisibility(View.VISIBLE);
			if (cate.equals("注册")) {
				holder.cateView.setVisibility(View.VISIBLE);
				holder.cateView.setImageBitmap(activity.getBmpFromAsset("gd_register.png"));
			} else if (cate.equals("试用")) {
				holder.cateView.setVisibility(View.GONE);
			}
		} else if (mode == 1) {
			holder.cateView.setVisibility(View.GONE);
		}
		return convertView;
	}

}
