package com.fenneLin.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenneLin.R;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.image.ImageCache;

/**
 * A row of ListBookItemAdapter: either one book (ListBookItem_Name_Intro) or a group of covers
 * (ListBookItem_CoverOnly). A tap on a book opens its detail screen.
 */
public abstract class MBaseListBookItemAbstract extends LinearLayout {

	public MBaseListBookItemAbstract(Context context) {
		super(context);
	}

	public MBaseListBookItemAbstract(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** data is one MBookSimpleInfo or a List of them, as ListBookItemAdapter groups them. */
	public abstract void bindData(Object data);

	/** Loads the book's cover through ImageCache, which reads the url from the tag_first tag. */
	protected static void showCover(ImageView cover, MBookSimpleInfo book) {
		cover.setTag(R.id.tag_first, book.bigCoverUrl != null ? book.bigCoverUrl : book.coverUrl);
		ImageCache.getInstance().displayImage(cover, true);
	}

	/** Opens the book's detail screen, the way the bookstore's other book views do. */
	protected static void openBook(MBookSimpleInfo book) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("bookinfo", book);
		ActivityStack.getInstance();
		ActivityStack.startOnTopOfClass(Ydx_BsBookDetail_v2.class, bundle);
	}
}
