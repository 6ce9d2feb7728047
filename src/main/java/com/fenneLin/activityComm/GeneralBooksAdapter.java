/*
 * Row binder for Cnet_BsGeneralBooksList, showing a book's cover, name, author and intro.
 * createHolder makes a per-row instance, looks up its views once and styles them from the skin.
 * bindItem copies a MBookSimpleInfo into those views. It then tags the cover ImageView with the
 * cover url and MyApplication.enabled and asks ImageCache to display it.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.SkinManager;

import java.util.List;

final class GeneralBooksAdapter extends ViewHolderBase {
	final Cnet_BsGeneralBooksList owner;

	private GeneralBooksAdapter(final Cnet_BsGeneralBooksList cnet_bsgeneralbookslist) {
		super(null, null);
		owner = cnet_bsgeneralbookslist;
	}

	public GeneralBooksAdapter(final Cnet_BsGeneralBooksList cnet_bsgeneralbookslist,
			final Context context, final List<?> list) {
		super(context, list);
		owner = cnet_bsgeneralbookslist;
	}
	
	@Override
	public final ViewHolderBase createHolder(final View view) {
		// A new instance is made for each row, so a row's views never share fields with another
		// row or with the list-level adapter.
		GeneralBooksAdapter adapter = new GeneralBooksAdapter(owner);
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
		BookMeta.MBookSimpleInfo book = (BookMeta.MBookSimpleInfo) item;
		title.setText(book.name);
		subtitle.setText(book.author);
		detail.setText(book.intro);
		// Both tags are rewritten on every bind before displayImage, so a recycled row carries the
		// current book's cover url, not the one from its last use.
		cover.setTag(R.id.tag_first, book.coverUrl);
		cover.setTag(R.id.tag_second, MyApplication.enabled);
		ImageCache.getInstance().displayImage(cover, true);
	}
	
	/**
	 * Row views, set only on holder instances made by createHolder.
	 */
	private ImageView cover;
	private TextView title;
	private TextView subtitle;
	private TextView detail;
}
