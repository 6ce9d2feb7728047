/*
 * Renders one book comment per row: the book title behind a review prefix, the category, a
 * relative time, the reply count, the comment title and the poster's portrait. The class doubles
 * as its own row holder. createHolder finds and colors a row's child views and stores them on a
 * new instance from the private constructor, and bindItem fills them from a
 * DataMeta.MBookCommentItem.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.DataMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.adapter.ViewHolderBase;

import java.util.List;

final class CommentBookAdapter extends ViewHolderBase
{
	final Comm_CommentBook book;
	private ImageView portraitView;
	private TextView bookTitleView;
	private TextView timeView;
	private TextView replyCountView;
	private AlignedTextView contentView;
	private TextView categoryView;
	
	/**
	 * Builds holder instances only; the parent gets no context or data.
	 */
	private CommentBookAdapter(Comm_CommentBook tieba)
	{
		super(null, null);
		this.book = tieba;
	}
	
	public CommentBookAdapter(Comm_CommentBook tieba, Context callerContext, List data)
	{
		super(callerContext, data);
		this.book = tieba;
	}
	
	@Override
	public final ViewHolderBase createHolder(View contentView)
	{
		CommentBookAdapter holder = new CommentBookAdapter(book);
		holder.portraitView = (ImageView)contentView.findViewById(R.id.item_portrait);
		holder.bookTitleView = (TextView)contentView.findViewById(R.id.item_username);
		holder.bookTitleView.setTextColor(SkinManager.getInstance().colors[10]);
		holder.timeView = (TextView)contentView.findViewById(R.id.item_time);
		holder.timeView.setTextColor(SkinManager.getInstance().colors[3]);
		holder.contentView = (AlignedTextView)contentView.findViewById(R.id.item_content);
		holder.contentView.setTextColor(SkinManager.getInstance().colors[2]);
		holder.replyCountView = (TextView)contentView.findViewById(R.id.item_reply_count);		
		holder.replyCountView.setTextColor(SkinManager.getInstance().colors[3]);
		holder.categoryView = (TextView)contentView.findViewById(R.id.item_category);		
		holder.categoryView.setTextColor(SkinManager.getInstance().colors[10]);
		return holder;
	}

	@Override
	public final void bindItem(int position, Object item)
	{
		DataMeta.MBookCommentItem comment = (DataMeta.MBookCommentItem)item;
		// Brackets are added only if the name lacks a leading 《, so both "书" and "《书》" show as
		// 评:《书》; bookName must not be null.
		if(!comment.bookName.startsWith("《"))
			bookTitleView.setText(String.format("评:《%s》", comment.bookName));
		else
			bookTitleView.setText(String.format("评:%s", comment.bookName));
		// A null or empty category shows the fixed text 未知分类 (unknown category).
		if(comment.categoryName!=null&&comment.categoryName.length()>0)
			categoryView.setText(String.valueOf(comment.categoryName));
		else
			categoryView.setText("未知分类");
		timeView.setText(CommonUtils.formatRelativeTime(comment.createTime));
		replyCountView.setText(String.valueOf(comment.replyCount));
		contentView.setTextLazy(comment.title);
		// With a portrait id, the image URL and MyApplication.enabled are stored as view tags
		// before ImageCache.displayImage runs. Without one, the drawable is cleared so a reused
		// row view does not keep an earlier row's portrait.
		if(comment.portrait!=null&&comment.portrait.length()>0)
		{
			portraitView.setTag(R.id.tag_url,"http://tb.himg.baidu.com/sys/portrait/item/"+comment.portrait);
			portraitView.setTag(R.id.tag_flag,MyApplication.enabled);
			ImageCache.getInstance().displayImage(portraitView, false);
		}
		else
			portraitView.setImageDrawable(null);
	}

}
