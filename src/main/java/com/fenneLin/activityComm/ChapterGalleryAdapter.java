package com.fenneLin.activityComm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;

import java.util.List;

/**
 * The books the store found for a local book's name (its "perfect title page" candidates), shown
 * in the reader's bottom bar: each one's cover with its name and author, itemWidth pixels wide.
 */
final class ChapterGalleryAdapter extends BaseAdapter {
	final TextReader reader;
	private final Context context;
	private final List<?> books;
	private final int itemWidth;

	ChapterGalleryAdapter(TextReader reader, Context context, List<?> books, int itemWidth) {
		this.reader = reader;
		this.context = context;
		this.books = books;
		this.itemWidth = itemWidth;
	}

	@Override
	public final int getCount() {
		return books.size();
	}

	@Override
	public final Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.customcoverinfo_item, null);
			view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			ImageView cover = (ImageView) view.findViewById(R.id.customcover_iv);
			// covers keep the 3:4 shape of a book
			cover.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth * 4 / 3));
		}
		BookMeta.MBookSimpleInfo book = (BookMeta.MBookSimpleInfo) books.get(position);
		ImageView cover = (ImageView) view.findViewById(R.id.customcover_iv);
		cover.setTag(R.id.img_url, book.coverUrl);
		ImageCache.getInstance().displayImage(cover, true);
		((TextView) view.findViewById(R.id.customcover_name_tv)).setText(book.name);
		((TextView) view.findViewById(R.id.customcover_author_tv)).setText(book.author);
		return view;
	}
}
