package com.unicom.woopenoneway;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.unicom.woopenoneway.util.DensityUtil;

import java.util.Map;
import java.util.TreeMap;

/** Rows of the consumption records: each record's fields, one "name: value" line each. */
final class RecordAdapter extends BaseAdapter {
	private Context context;
	private RecordsConsumptionActivity activity;

	RecordAdapter(Context context, RecordsConsumptionActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.records == null ? 0 : activity.records.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int padding = DensityUtil.dip2px(context, 10.0F);
		row.setPadding(padding, padding, padding, padding);
		row.setTextColor(Color.parseColor("#333333"));
		StringBuilder text = new StringBuilder();
		for (Map.Entry<?, ?> field : new TreeMap<Object, Object>((Map<?, ?>) getItem(position)).entrySet()) {
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(field.getKey()).append(": ").append(field.getValue());
		}
		row.setText(text);
		return row;
	}
}
