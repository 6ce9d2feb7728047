/*
 * Holder for rows that show one string. The list-level instance's createHolder makes a new holder
 * for each row view that keeps its text_tv view, and bindItem casts the item to String and sets
 * it.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.R;

import java.util.List;

public final class TextHolder extends ViewHolderBase {

	private TextView label;
	
	public TextHolder() {
		super(null, null);
	}

	public TextHolder(Context ctx, List<?> items) {
		super(ctx, items);
	}

	@Override
	public ViewHolderBase createHolder(View v) {
		TextHolder h = new TextHolder();
		h.label = (TextView) v.findViewById(R.id.text_tv);
		return h;
	}

	@Override
	public void bindItem(int position, Object item) {
		label.setText((String)item);
	}

}
