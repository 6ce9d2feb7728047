/*
 * Shows a book's remarks as list rows. The instance built with a context and data acts as the
 * holder factory: createHolder makes a row instance through the private constructor, which keeps
 * that row's views, and bindItem fills those views from a BookRemark. Every row's delete button
 * uses the factory instance as its click listener. That listener finds the row position from the
 * clicked view and asks the manager to delete the remark.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.strings.StringUtils;
import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.config.Config;
import com.fenneLin.download.BookRemark;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

import java.math.BigDecimal;
import java.util.List;

final class RemarkListAdapter extends ViewHolderBase implements View.OnClickListener
{
	private RemarkListAdapter(BookRemarkManager manager)
	{
		// A row holder only keeps views, so it gets a null context and null data.
		super(null,null);
		this.manager = manager;
	}
	final BookRemarkManager manager;
	private AlignedTextView contentView;
	private AlignedTextView titleView;
	private TextView percentView;
	private TextView nameView;
	private TextView timeView;
	private ImageView deleteButton;
	private ImageView coverImage;


	public RemarkListAdapter(BookRemarkManager manager,Context c ,List data)
	{
		super(c,data);
		this.manager = manager;
	}
	@Override
	public ViewHolderBase createHolder(View convertView)
	{
		RemarkListAdapter holder = new RemarkListAdapter(manager);
		holder.titleView = (AlignedTextView)convertView.findViewById(R.id.remarkTitle);
		holder.titleView.setTextColor(SkinManager.getInstance().colors[2]);
		holder.contentView = (AlignedTextView)convertView.findViewById(R.id.contentText);
		holder.contentView.setTextColor(manager.getResources().getColor(R.color.knd_def_3));
		// Content text is drawn after the manager's marker drawable.
		holder.contentView.setLeadingImage(manager.markerDrawable);
		holder.percentView = (TextView)convertView.findViewById(R.id.percentText);
		holder.percentView.setTextColor(SkinManager.getInstance().colors[3]);
		holder.nameView = (TextView)convertView.findViewById(R.id.nametext);
		holder.nameView.setTextColor(SkinManager.getInstance().colors[3]);
		holder.timeView = (TextView)convertView.findViewById(R.id.timeText);
		holder.timeView.setTextColor(SkinManager.getInstance().colors[3]);
		holder.coverImage = (ImageView)convertView.findViewById(R.id.cover);
		holder.deleteButton = (ImageView)convertView.findViewById(R.id.deleteButton);
		holder.deleteButton.setOnClickListener(this);
		return holder;
	}

	@Override
	public void bindItem(int pos, Object data)
	{
		BookRemark remark = (BookRemark)data;
		// the marker icon depends on the marker style and the night mode
		int rid = R.drawable.transparent_marker_icon;
		// In night mode the transparent icons are used, and colour 0 or an unknown colour keeps
		// the default; in day mode the underline icons are used, with their own default.
		if(Config.ReaderSec.iNightmode)
		{
			switch(remark.color)
			{
			case 1:rid = R.drawable.transparent_marker_icon1;break;
			case 2:rid = R.drawable.transparent_marker_icon2;break;
			case 3:rid = R.drawable.transparent_marker_icon3;break;
			case 4:rid = R.drawable.transparent_marker_icon4;break;
			}
		}else{
			switch(remark.color)
			{
			case 0:rid = R.drawable.underline_marker_icon;break;
			case 1:rid = R.drawable.underline_marker_icon1;break;
			case 2:rid = R.drawable.underline_marker_icon2;break;
			case 3:rid = R.drawable.underline_marker_icon3;break;
			case 4:rid = R.drawable.underline_marker_icon4;break;
			default:rid = R.drawable.underline_marker_icon;break;
			}
		}
		coverImage.setBackgroundResource(rid);
		titleView.setTextLazy(remark.content);
		// A blank comment hides the content row, so only the remarked text shows.
		if(StringUtils.isBlank(remark.comment))
			contentView.setVisibility(View.GONE);
		else{
			contentView.setVisibility(View.VISIBLE);
			contentView.setTextLazy(remark.comment);
		}
		nameView.setText(remark.chapter);
		// The percent is rounded half-up to two decimals, so 7.5 shows as "[7.50%]".
		BigDecimal pp = new BigDecimal(remark.percent);
		pp = pp.setScale(2, BigDecimal.ROUND_HALF_UP);
		percentView.setText(String.format("[%s%%]", pp.toString()));
		// Only the first 16 characters of updateTime are shown, so it must be at least that long.
		timeView.setText(remark.updateTime.substring(0,16));
	}


	@Override
	public void onClick(View v)
	{
		// The row is found from the clicked view, which lets one listener serve every row.
		int position = manager.listView.getPositionForView(v);
		manager.deleteRemark(position);
	}
}
