package com.allenia.dict.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allenia.dict.sdk.tool.BitmapUtil;
import com.allenia.dict.sdk.tool.CommonUtil;
import com.allenia.dict.sdk.tool.RecommendItem;
import com.allenia.dict.sdk.tool.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the pop-up's result list: the related words of the split (each a tag that searches
 * itself), then one row per entry found, then the recommended dictionary when one was added.
 * Every row inflates allenia_pop_result_item_layout and shows the part it needs.
 */
class ResultAdapter extends BaseAdapter {

	private final Context context;
	private final View.OnClickListener clickListener;
	private final View.OnClickListener tagClickListener;
	private final List<Object> rows = new ArrayList<Object>();
	private String relatedKeys;
	private String searchKey;

	ResultAdapter(Context context, View.OnClickListener clickListener,
			View.OnClickListener tagClickListener) {
		this.context = context;
		this.clickListener = clickListener;
		this.tagClickListener = tagClickListener;
	}

	void setRelatedKeys(String relatedKeys) {
		this.relatedKeys = relatedKeys;
	}

	void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	void setResults(List<SearchItem> items) {
		rows.clear();
		List<String> related = new ArrayList<String>();
		if (!CommonUtil.isEmpty(relatedKeys)) {
			for (String k : relatedKeys.split("\n")) {
				if (!CommonUtil.isBlank(k) && !k.equals(searchKey)) {
					related.add(k.trim());
				}
			}
		}
		if (!related.isEmpty()) {
			rows.add(related);
		}
		rows.addAll(items);
		notifyDataSetChanged();
	}

	void addRecommend(String label, String define, boolean notify) {
		RecommendItem item = new RecommendItem();
		item.setLabel(label);
		item.setDefine(define);
		rows.add(item);
		if (notify) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = View.inflate(context,
				ResourceUtil.getResourceId(context, "layout", "allenia_pop_result_item_layout"), null);
		View tags = row.findViewWithTag("allenia_pop_result_item_tags");
		View entry = row.findViewWithTag("allenia_pop_result_item_entry");
		View recommend = row.findViewWithTag("allenia_pop_result_item_recommend");
		tags.setVisibility(View.GONE);
		entry.setVisibility(View.GONE);
		recommend.setVisibility(View.GONE);
		Object o = rows.get(position);
		if (o instanceof SearchItem) {
			entry.setVisibility(View.VISIBLE);
			bindEntry(row, (SearchItem) o);
		} else if (o instanceof RecommendItem) {
			RecommendItem r = (RecommendItem) o;
			recommend.setVisibility(View.VISIBLE);
			recommend.setOnClickListener(clickListener);
			((TextView) row.findViewWithTag("allenia_pop_result_item_recommend_label"))
					.setText("推荐词典：" + r.getLabel());
			((TextView) row.findViewWithTag("allenia_pop_result_item_recommend_define"))
					.setText("释义：" + r.getDefine());
		} else {
			tags.setVisibility(View.VISIBLE);
			LinearLayout box = (LinearLayout) tags;
			for (Object k : (List<?>) o) {
				TextView tv = new TextView(context);
				tv.setText((String) k);
				tv.setTag(k);
				tv.setPadding(0, 0, CommonUtil.dpToPx(context, 12), 0);
				tv.setOnClickListener(tagClickListener);
				box.addView(tv);
			}
		}
		return row;
	}

	private void bindEntry(View row, SearchItem item) {
		TextView label = (TextView) row.findViewWithTag("allenia_pop_result_item_label");
		label.setText(CommonUtil.isEmpty(item.getLabel()) ? "" : item.getLabel());
		TextView word = (TextView) row.findViewWithTag("allenia_pop_result_item_word");
		word.setText(item.getWord());
		TextView pron = (TextView) row.findViewWithTag("allenia_pop_result_item_pron");
		if (CommonUtil.isEmpty(item.getPron())) {
			pron.setVisibility(View.GONE);
		} else {
			pron.setText("[" + item.getPron() + "]");
		}
		AlleniaImageView sound = (AlleniaImageView) row.findViewWithTag("allenia_pop_result_item_sound");
		if (CommonUtil.isEmpty(item.getUwid()) || CommonUtil.isEmpty(item.getDictId())
				|| CommonUtil.isEmpty(item.getPackageName())) {
			sound.setVisibility(View.GONE);
		} else {
			sound.searchItem = item;
			sound.setOnClickListener(clickListener);
		}
		AlleniaImageView scb = (AlleniaImageView) row.findViewWithTag("allenia_pop_result_item_scb");
		if (CommonUtil.isEmpty(item.getUwid()) || CommonUtil.isEmpty(item.getPackageName())
				|| item.isFixed()) {
			scb.setVisibility(View.GONE);
		} else {
			scb.searchItem = item;
			int res = ResourceUtil.getResourceId(context, "drawable",
					item.isAdded() ? "allenia_pop_already_add" : "allenia_pop_not_add");
			if (res > 0) {
				scb.setImageResource(res);
			}
			scb.setOnClickListener(item.isAdded() ? null : clickListener);
		}
		AlleniaTextView def = (AlleniaTextView) row.findViewWithTag("allenia_pop_result_item_def");
		AlleniaRelativeLayout imageDefView = (AlleniaRelativeLayout) row
				.findViewWithTag("allenia_pop_result_item_image_def_view");
		def.setVisibility(View.GONE);
		imageDefView.setVisibility(View.GONE);
		def.searchItem = item;
		imageDefView.searchItem = item;
		if (item.isOnline()) {
			def.setText(Html.fromHtml("<u>联网查询</u>"));
			def.setVisibility(View.VISIBLE);
			def.setOnClickListener(clickListener);
		} else if (!CommonUtil.isEmpty(item.getDefinitions())) {
			StringBuilder buf = new StringBuilder();
			for (String d : item.getDefinitions()) {
				if (buf.length() > 0) {
					buf.append("<br>");
				}
				buf.append(d);
			}
			def.setText(Html.fromHtml(buf.toString()));
			def.setVisibility(View.VISIBLE);
			def.setOnClickListener(clickListener);
		} else if (!CommonUtil.isEmpty(item.getImagePath())) {
			Bitmap b = BitmapUtil.decodeFile(item.getImagePath());
			if (b != null) {
				((ImageView) row.findViewWithTag("allenia_pop_result_item_image_def"))
						.setImageBitmap(b);
				imageDefView.setVisibility(View.VISIBLE);
				imageDefView.setOnClickListener(clickListener);
			}
		}
	}
}
