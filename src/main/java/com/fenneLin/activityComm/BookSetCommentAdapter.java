/*
 * Shows a list of books with their title, intro and a rating widget. The class is both the adapter
 * and its own row holder. The public constructor takes the context and data list. createHolder
 * styles a row view and returns a new instance made with the private constructor, and bindItem
 * fills that instance's view fields from one BookMeta.MBookSimpleInfo.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.DataMeta;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.Navi_BookWithRating;
import com.fenneLin.adapter.ViewHolderBase;

import java.util.List;

final class BookSetCommentAdapter extends ViewHolderBase
{
	final Activity_BookSet bookSet;
	private Navi_BookWithRating ratingView;
	private AlignedTextView titleView;
	private AlignedTextView descriptionView;
	
	/**
	 * Holder-only constructor: it passes nulls for context and data, so instances made here only
	 * keep one row's child views.
	 */
	private BookSetCommentAdapter(Activity_BookSet bookSet)
	{
		super(null, null);
		this.bookSet = bookSet;
	}
	
	public BookSetCommentAdapter(Activity_BookSet bookSet,Context callerContext, List data)
	{
		super(callerContext, data);
		this.bookSet = bookSet;
	}
	
	@Override
	public final ViewHolderBase createHolder(View contentView)
	{
		// Styling is applied to the passed row view itself before its children are looked up: the
		// skin drawable as background and dpToPx(16f) pixels of padding on every side.
		contentView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(57,new boolean[] { false }));
		final int paddingPx = CommonUtils.dpToPx(16f);
		contentView.setPadding(paddingPx,paddingPx, paddingPx, paddingPx);
		
		BookSetCommentAdapter holder = new BookSetCommentAdapter(bookSet);
		holder.titleView = (AlignedTextView)contentView.findViewById(R.id.item_title);
		holder.titleView.setTextColor(SkinManager.getInstance().colors[2]);
		holder.descriptionView = (AlignedTextView)contentView.findViewById(R.id.item_description);
		holder.descriptionView.setIndent(1, 10);
		holder.descriptionView.setTextColor(SkinManager.getInstance().colors[3]);
		holder.ratingView = (Navi_BookWithRating)contentView.findViewById(R.id.book_comment_rating);	
		return holder;
	}

	@Override
	public final void bindItem(int position, Object item)
	{
		BookMeta.MBookSimpleInfo bookInfo = (BookMeta.MBookSimpleInfo)item;
		
		// A null or empty subTitle falls back to the name; for example subTitle "" with name "X"
		// shows "X".
		if(bookInfo.subTitle!=null && bookInfo.subTitle.length()>0)
			titleView.setTextLazy(bookInfo.subTitle);
		else
			titleView.setTextLazy(bookInfo.name);
		descriptionView.setTextLazy(bookInfo.intro);
		
		// A fresh MBookCommentItem is built on every bind, carrying only the id, name, both
		// covers, score and bookstore, because bindComment takes a comment item rather than book
		// info.
		DataMeta.MBookCommentItem comment = new DataMeta.MBookCommentItem();
		comment.bid = bookInfo.bookId;
		comment.bookName = bookInfo.name;
		comment.coverUrl = bookInfo.coverUrl;
		comment.bigCoverUrl = bookInfo.bigCoverUrl;
		comment.score = bookInfo.score;
		comment.bookstore = bookInfo.bookstore;
		ratingView.bindComment(comment);
	}

}
