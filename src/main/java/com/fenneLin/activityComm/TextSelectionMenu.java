package com.fenneLin.activityComm;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.config.Config;

/**
 * The bar of actions offered for text selected on the page. Each button sends its reader
 * command (TextReader.notifyPreviousActivity 41..46): copy, search, dictionary, note, mark,
 * share.
 */
final class TextSelectionMenu implements View.OnClickListener {
	private static final String[] LABELS = { "复制", "搜索", "词典", "笔记", "划线", "分享" };

	final TextReader reader;
	private final LinearLayout bar;

	TextSelectionMenu(TextReader reader, RelativeLayout container) {
		this.reader = reader;
		bar = new LinearLayout(reader);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundColor(Config.ReaderSec.iNightmode ? 0xee303030 : 0xee404040);
		for (int i = 0; i < LABELS.length; i++) {
			TextView item = new TextView(reader);
			item.setText(LABELS[i]);
			item.setTextColor(Color.WHITE);
			item.setGravity(Gravity.CENTER);
			item.setPadding(16, 20, 16, 20);
			item.setTag(Integer.valueOf(41 + i));
			item.setOnClickListener(this);
			bar.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bar.setVisibility(View.GONE);
		container.addView(bar, params);
	}

	final void setActive(boolean active) {
		bar.setVisibility(active ? View.VISIBLE : View.GONE);
		if (active)
			bar.bringToFront();
	}

	@Override
	public final void onClick(View view) {
		setActive(false);
		reader.notifyPreviousActivity(((Integer) view.getTag()).intValue());
	}
}
