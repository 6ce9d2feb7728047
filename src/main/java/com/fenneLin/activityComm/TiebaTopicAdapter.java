/*
 * Renders a ranked topic list from DataMeta.MTopicItem rows: poster name, a colored rank badge,
 * reply count, topic title and portrait. The class is its own row holder. createHolder colors a
 * row's child views and stores them on a new instance from the private constructor, and bindItem
 * fills them.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.adapter.ViewHolderBase;

import java.util.List;

final class TiebaTopicAdapter extends ViewHolderBase
{
	final Comm_BookTieba tieba;
	private ImageView portraitView;
	private TextView nameView;
	private TextView indexView;
	private TextView replyCountView;
	private AlignedTextView titleView;
	
	private TiebaTopicAdapter(Comm_BookTieba tieba)
	{
		super(null, null);
		this.tieba = tieba;
	}
	
	public TiebaTopicAdapter(Comm_BookTieba tieba, Context callerContext, List data)
	{
		super(callerContext, data);
		this.tieba = tieba;
	}
	
	@Override
	public final ViewHolderBase createHolder(View contentView)
	{
		TiebaTopicAdapter holder = new TiebaTopicAdapter(tieba);
		holder.portraitView = (ImageView)contentView.findViewById(R.id.item_portrait);
		holder.nameView = (TextView)contentView.findViewById(R.id.item_username);
		holder.nameView.setTextColor(SkinManager.getInstance().colors[3]);
		holder.indexView = (TextView)contentView.findViewById(R.id.item_time);
		// The badge text color is picked from night mode once per holder, so a mode change only
		// affects holders created afterwards.
		if (Config.ReaderSec.iNightmode)
			holder.indexView.setTextColor(0xFFC4C4C4);
		else
			holder.indexView.setTextColor(0xFFFFFFFF);
		holder.titleView = (AlignedTextView)contentView.findViewById(R.id.item_content);
		holder.titleView.setTextColor(SkinManager.getInstance().colors[2]);
		holder.replyCountView = (TextView)contentView.findViewById(R.id.item_reply_count);		
		holder.replyCountView.setTextColor(SkinManager.getInstance().colors[3]);
		return holder;
	}

	@Override
	public final void bindItem(int position, Object item)
	{
		DataMeta.MTopicItem comment = (DataMeta.MTopicItem)item;
		nameView.setText(comment.username);
		// Comm_BookTieba.tagColors must have an entry for every row position, or this throws.
		indexView.setBackgroundColor(Comm_BookTieba.tagColors[position]);
		// Ranks are one-based: position 0 shows 1 and position 4 shows 5.
		indexView.setText(String.valueOf(position+1));
		replyCountView.setText(String.valueOf(comment.replyCount));
		titleView.setTextLazy(comment.title);
		// With a portrait id, the URL and MyApplication.enabled tags are set before
		// ImageCache.displayImage runs; otherwise the image is cleared so a reused row shows no
		// stale portrait.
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
