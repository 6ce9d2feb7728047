/*
 * Row holder for the bookshelf search list. createHolder builds a per-row instance, finds the
 * letter header, title and shelf-name views, and colours them from the skin. bindItem fills them
 * from an item map built by SearchIndexLoader, using the file_name, shelftName, isAbc and alpha
 * keys.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.util.SkinManager;

import java.util.List;
import java.util.Map;

final class BookshelfSearchHolder extends ViewHolderBase {
	final BookshelfSearchActivity activity;
	private RelativeLayout alphaLayout;
	private TextView headerLetter;
	private TextView titleView;
	private TextView shelfNameView;

	private BookshelfSearchHolder(final BookshelfSearchActivity b) {
		super(null, null);
		activity=b;
	}

	public BookshelfSearchHolder(final BookshelfSearchActivity b, Context context,
			List items) {
		super(context, items);
		activity = b;
	}

	@Override
	public final ViewHolderBase createHolder(final View v) {
		final BookshelfSearchHolder h = new BookshelfSearchHolder(activity);
		h.alphaLayout=(RelativeLayout) v.findViewById(R.id.alphaLayout);
		h.headerLetter=(TextView) v.findViewById(R.id.headerLetter);
		h.headerLetter.setTextColor(SkinManager.getInstance().colors[4]);
		h.titleView=(TextView) v.findViewById(R.id.bookshelf_title);			
		h.titleView.setTextColor(SkinManager.getInstance().colors[2]);
		h.shelfNameView=(TextView) v.findViewById(R.id.bookshelf_name);
		h.shelfNameView.setTextColor(SkinManager.getInstance().colors[3]);
		
		return h;
	}

	@Override
	public final void bindItem(int position, final Object d) {
		final Map m = (Map) d;
		final Object isAbc = m.get("isAbc");
		// A map without an isAbc key is not bound, so the row keeps whatever text its reused views
		// already held.
		if (isAbc == null)
			return;
		final String name = (String) m.get("file_name");
		final String shelfName = (String) m.get("shelftName");

		// Letter header is shown only on the first item of a group and not while filtering
		if ((Boolean) m.get("isAbc")&&!activity.isFiltering){
			String alpha = (String) m.get("alpha");
			headerLetter.setText(alpha);
			alphaLayout.setVisibility(View.VISIBLE);
		}else{
			// The header is made INVISIBLE rather than GONE, so it keeps its space and every row
			// has the same height; a placeholder letter fills it.
			headerLetter.setText("A");
			alphaLayout.setVisibility(View.INVISIBLE);
		}
		titleView.setText(name);
		shelfNameView.setText(shelfName);
	}	
}
