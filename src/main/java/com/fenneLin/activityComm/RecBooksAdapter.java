/*
 * Builds the recommended book rows of Cnet_BsRecBooks: cover, title, author, category and an intro
 * set through setTextLazy. createHolder makes a per-row instance, looks up its views once and
 * applies skin colors and the cover background. bindItem copies a MBookSimpleInfo into those
 * views, tags the cover with its url and MyApplication.enabled, and asks ImageCache to display it.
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
import com.fenneLin.views.AlignedTextView;

import java.util.List;

final class RecBooksAdapter extends ViewHolderBase {
	final Cnet_BsRecBooks owner;
	private RecBooksAdapter(final Cnet_BsRecBooks cnet_bsrecbooks) {
		super(null, null);
		owner = cnet_bsrecbooks;
	}

	public RecBooksAdapter(final Cnet_BsRecBooks cnet_bsrecbooks,
			final Context context, final List<?> list) {
		super(context, list);
		owner = cnet_bsrecbooks;
	}
	
	@Override
	public final ViewHolderBase createHolder(final View view) {
		// Each row owns a separate instance from the private constructor, so the view fields below
		// are per row and stay unset on the list-level adapter.
		RecBooksAdapter adapter = new RecBooksAdapter(owner);
		adapter.badge = (ImageView) view.findViewById(R.id.categoryBadge);
		adapter.cover = (ImageView) view.findViewById(R.id.cover);
		adapter.cover.setBackgroundDrawable(SkinManager.getInstance()
				.getDrawable(21));
		adapter.title = (TextView) view.findViewById(R.id.title);
		adapter.title.setTextColor(SkinManager.getInstance().colors[2]);
		adapter.author = (TextView) view.findViewById(R.id.author);
		adapter.author.setTextColor(SkinManager.getInstance().colors[2]);
		adapter.tag = (TextView) view.findViewById(R.id.category);
		adapter.tag.setTextColor(SkinManager.getInstance().colors[2]);
		adapter.summary = (AlignedTextView) view.findViewById(R.id.detail);
		adapter.summary.setTextColor(SkinManager.getInstance().colors[3]);
		return adapter;
	}

	@Override
	public final void bindItem(final int position, final Object item) {
		BookMeta.MBookSimpleInfo info = (BookMeta.MBookSimpleInfo) item;
		title.setText(info.name);
		author.setText(info.author);
		tag.setText(info.category);
		summary.setTextLazy(info.intro);
		// Both tags are written on every bind before displayImage, so a recycled row's cover
		// request uses the current book's url.
		cover.setTag(R.id.tag_first, info.coverUrl);
		cover.setTag(R.id.tag_second, MyApplication.enabled);
		ImageCache.getInstance().displayImage(cover, true);
	}
	
	/**
	 * These fields are filled only on holder instances made by createHolder.
	 */
	private ImageView badge;
	private ImageView cover;
	private TextView title;
	private TextView author;
	private TextView tag;
	private AlignedTextView summary;
}
