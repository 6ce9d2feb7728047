/*
 * Renders the replies of one comment thread: poster name, relative time, text, portrait and a
 * floor number counted down from detail.replyTotal. The class is its own row holder. createHolder
 * colors a row's child views and stores them on a new instance from the private constructor, and
 * bindItem fills them from a DataMeta.MBookCommentItem.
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

final class CommentDetailAdapter extends ViewHolderBase
{
	/**
	 * Read at bind time for replyTotal, so floor labels follow its value when each row is bound.
	 */
	final Comm_BookCommentDetail detail;
	private ImageView portraitView;
	private TextView nameView;
	private TextView timeView;
	private AlignedTextView contentView;
	private TextView floorView;
	
	private CommentDetailAdapter(Comm_BookCommentDetail detail)
	{
		super(null, null);
		this.detail = detail;
	}
	
	public CommentDetailAdapter(Comm_BookCommentDetail detail, Context callerContext, List data)
	{
		super(callerContext, data);
		this.detail = detail;
	}
	
	@Override
	public final ViewHolderBase createHolder(View contentView)
	{
		CommentDetailAdapter holder = new CommentDetailAdapter(detail);
		holder.portraitView = (ImageView)contentView.findViewById(R.id.item_portrait);
		holder.nameView = (TextView)contentView.findViewById(R.id.item_username);
		holder.nameView.setTextColor(SkinManager.getInstance().colors[4]);
		holder.timeView = (TextView)contentView.findViewById(R.id.item_time);
		holder.timeView.setTextColor(SkinManager.getInstance().colors[3]);
		holder.contentView = (AlignedTextView)contentView.findViewById(R.id.item_content);
		holder.contentView.setTextColor(SkinManager.getInstance().colors[3]);
		holder.floorView = (TextView)contentView.findViewById(R.id.item_floor);		
		holder.floorView.setTextColor(SkinManager.getInstance().colors[4]);
		return holder;
	}

	@Override
	public final void bindItem(int position, Object item)
	{
		DataMeta.MBookCommentItem comment = (DataMeta.MBookCommentItem)item;
		nameView.setText(comment.username);
		timeView.setText(CommonUtils.formatRelativeTime(comment.createTime));
		contentView.setTextLazy(comment.contents);
		// Floors count down with position: with replyTotal 10, position 0 shows 10# and position 9
		// shows 1#, so the first row carries the highest floor.
		floorView.setText(String.format("%d#", detail.replyTotal-position));
		// Without a portrait id the image is cleared so a reused row shows no stale portrait;
		// otherwise the URL and flag tags are set before ImageCache.displayImage.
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
