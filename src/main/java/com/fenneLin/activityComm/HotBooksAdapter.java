/*
 * Row binder for Cnet_BsHotBooks lists, showing a book's cover, name, author and intro. The
 * list-level instance makes one holder per row view in createHolder, which applies skin text
 * colors and the cover background. bindItem fills that holder from a MBookSimpleInfo and passes
 * the cover view to ImageCache.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.SkinManager;

import java.util.List;

final class HotBooksAdapter extends ViewHolderBase {
	final Cnet_BsHotBooks owner;
	private HotBooksAdapter(final Cnet_BsHotBooks cnet_bshotbooks) {
		super(null, null);
		owner = cnet_bshotbooks;
	}
	
	public HotBooksAdapter(final Cnet_BsHotBooks cnet_bshotbooks,
			final Context context, final List<?> list) {
		super(context, list);
		owner = cnet_bshotbooks;
	}
	
	@Override
	public final ViewHolderBase createHolder(final View view) {
		// Per-row holder from the private constructor; only holders made here have their view
		// fields set.
		HotBooksAdapter adapter = new HotBooksAdapter(owner);
		adapter.cover = (ImageView) view.findViewById(R.id.cover);
		adapter.cover.setBackgroundDrawable(SkinManager.getInstance()
				.getDrawable(21));
		adapter.title = (TextView) view.findViewById(R.id.title);
		adapter.title.setTextColor(SkinManager.getInstance().colors[2]);
		adapter.subtitle = (TextView) view.findViewById(R.id.subtitle);
		adapter.subtitle.setTextColor(SkinManager.getInstance().colors[2]);
		adapter.detail = (TextView) view.findViewById(R.id.detail);
		adapter.detail.setTextColor(SkinManager.getInstance().colors[3]);
		return adapter;
	}

	@Override
	public final void bindItem(final int position, final Object item) {
		BookMeta.MBookSimpleInfo info = (BookMeta.MBookSimpleInfo) item;
		title.setText(info.name);
		subtitle.setText(info.author);
		detail.setText(info.intro);
		// Only the url tag is set before displayImage; tag_second is not written by this adapter.
		cover.setTag(R.id.tag_first, info.coverUrl);
		ImageCache.getInstance().displayImage(cover, true);
	}
	
	/**
	 * Row views, filled only on holder instances made by createHolder.
	 */
	private ImageView cover;
	private TextView title;
	private TextView subtitle;
	private TextView detail;
}
