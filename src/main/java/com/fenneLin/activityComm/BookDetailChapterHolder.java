/*
 * Binds chapter rows in the book detail list. The public constructor builds the prototype that the
 * adapter holds. createHolder makes a per-row instance through the private constructor, finds the
 * title and size views and colours them with skin colour 3. bindItem then fills those views from a
 * ChapterInfo.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.util.SkinManager;

import java.util.List;

final class BookDetailChapterHolder extends ViewHolderBase {
	final Cmcc_BsBookDetail detail;
	
	private TextView titleView;
	private TextView sizeView;

	private BookDetailChapterHolder(final Cmcc_BsBookDetail b) {
		super(null, null);
		detail = b;
	}

	public BookDetailChapterHolder(final Cmcc_BsBookDetail b, final Context context,
			final List items) {
		super(context, items);
		detail = b;
	}

	@Override
	public final ViewHolderBase createHolder(final View v) {
		// Per-row holders need no context or items, only the detail reference, so the private
		// constructor passes nulls to the base.
		final BookDetailChapterHolder h = new BookDetailChapterHolder(detail);
		h.titleView=(TextView) v.findViewById(R.id.bookDetail_cp_itemTitle);
		h.titleView.setTextColor(SkinManager.getInstance().colors[3]);
		h.sizeView=(TextView) v.findViewById(R.id.bookDetail_cp_itemSize);
		h.sizeView.setTextColor(SkinManager.getInstance().colors[3]);
		return h;
	}

	@Override
	public final void bindItem(final int pos,final Object d) {
		final ChapterInfo chap = (ChapterInfo) d;
		// A chapter with parentName "Vol 1" and title "Ch 3" shows as "Vol 1 Ch 3"; without a
		// parent only the title is shown.
		if (chap.parentName != null)
			titleView.setText(String.format("%s %s", chap.parentName, chap.title));
		else
			titleView.setText(chap.title);
		// The size view shows the chapter's price string.
		sizeView.setText(chap.price);
	}
}
