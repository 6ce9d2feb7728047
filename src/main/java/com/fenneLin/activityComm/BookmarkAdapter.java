/*
 * List adapter for bookmarks held as ChapterInfo items. The instance given to the list makes the
 * row holders and acts as the delete listener for every row, while each row gets its own
 * BookmarkAdapter, built by the private constructor, to hold its views. Rows take their colors
 * from the current skin when they are created and are filled in bindItem. A tap on a row's delete
 * icon is turned into a list position and passed to BookmarkManager.deleteBookmark.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

import java.math.BigDecimal;
import java.util.List;

final class BookmarkAdapter extends ViewHolderBase implements View.OnClickListener
{
	final BookmarkManager manager;
	/**
	 * Holder-only constructor with no context or items, keeping just the manager so that row
	 * holders can reach it.
	 */
	private BookmarkAdapter(BookmarkManager mager)
	{
		super(null, null);
		this.manager = mager;
	}
	public BookmarkAdapter(BookmarkManager mager, Context context, List<?> items)
	{
		super(context, items);
		this.manager = mager;
	}
	private AlignedTextView titleView;
	private TextView percentView;	
	private TextView nameView;
	private TextView timeView;
	private ImageView deleteButton;
	@Override
	public ViewHolderBase createHolder(View view)
	{
		BookmarkAdapter holder = new BookmarkAdapter(this.manager);
		holder.titleView = (AlignedTextView)view.findViewById(R.id.chapter_name);
		holder.titleView.setTextColor(SkinManager.getInstance().colors[2]);
		
		holder.percentView = (TextView)view.findViewById(R.id.progres_percent);
		holder.percentView.setTextColor(SkinManager.getInstance().colors[3]);

		
		holder.nameView = (TextView)view.findViewById(R.id.file_name);
		holder.nameView.setTextColor(SkinManager.getInstance().colors[3]);
		
		holder.timeView = (TextView)view.findViewById(R.id.record_time);
		holder.timeView.setTextColor(SkinManager.getInstance().colors[3]);
		
		holder.deleteButton = (ImageView)view.findViewById(R.id.delete_record);
		// The listener is this factory instance, not the new holder, so one listener serves all
		// rows.
		holder.deleteButton.setOnClickListener(this);
		return holder;
	}
	@Override
	public void bindItem(int position, Object item)
	{
		ChapterInfo bookmark = (ChapterInfo)item;
		this.titleView.setTextLazy(bookmark.chapterUrl);
		this.nameView.setText(bookmark.title);
		// Progress is rounded half up to two places, so 37.5 shows as "[37.50%]".
		BigDecimal b = new BigDecimal(bookmark.progress);
		b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
		this.percentView.setText(String.format("[%s%%]", b.toString()));
		// Shows the first 16 characters of the author field in the time view.
		this.timeView.setText(bookmark.author.substring(0, 16));
	}
	@Override
	public void onClick(View view)
	{
		// The row position is taken from the clicked view, so it matches the row's current item
		// even after the view is recycled.
		int pos = this.manager.listView.getPositionForView(view);
		BookmarkManager.deleteBookmark(this.manager, pos);
	}
	
}
