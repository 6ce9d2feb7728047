/*
 * Binds reading records into rows showing title, category and a start-to-finish timeline,
 * alternating backgrounds by row. The instance with context and items acts as the factory;
 * createHolder gives each row its own instance holding the views and colours them from the current
 * skin.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.entity.BookReadedRecord;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.MyTimeLineView;

import java.util.List;

/**
 * 阅读记录适配器
 * */
final class ReadRecordAdapter extends ViewHolderBase {
	private ReadRecordAdapter(MyReadBooks books){
		super(null, null);
		this.books = books;
	}
	public ReadRecordAdapter(MyReadBooks books, Context context, List<BookReadedRecord> items){
		super(context, items);
		this.books = books;
	}

	@Override
	public ViewHolderBase createHolder(View view) {
		ReadRecordAdapter holder = new ReadRecordAdapter(books);
		holder.rowContainer = (LinearLayout) view.findViewById(R.id.fragment_read_rank_item_row_container);
		holder.titleText = (TextView) view.findViewById(R.id.book_title);
		holder.titleText.setTextColor(SkinManager.getInstance().colors[2]);
		holder.categoryText = (TextView) view.findViewById(R.id.book_category);
		holder.categoryText.setTextColor(SkinManager.getInstance().colors[3]);
		holder.timeLine = (MyTimeLineView) view.findViewById(R.id.book_time_line);
		holder.timeLine.setColor(SkinManager.getInstance().colors[3]);
		// context here is the factory's own, since row holders are built with a null context.
		holder.timeLine.setHighlightColor(context.getResources().getColor(R.color.mtb_line_hightlight_color));
		return holder;
	}

	@Override
	public void bindItem(int position, Object item) {
		BookReadedRecord record = (BookReadedRecord) item;

		// Even positions get the even selector and odd ones the odd selector, e.g. rows 0 and 2
		// look alike.
		if(position%2 == 0)
			this.rowContainer.setBackgroundResource(R.drawable.readrank_even_item_selctor);
		else
			this.rowContainer.setBackgroundResource(R.drawable.readrank_odd_item_selctor);

		// Padding is 10dp at the sides and 15dp top and bottom, e.g. with 30px per 10dp the
		// vertical padding is 45px.
		int middlePadding = CommonUtils.dpToPx(books, 10.0f);
		this.rowContainer.setPadding(middlePadding, (int)(middlePadding*1.5f), middlePadding, (int)(middlePadding*1.5f));

		this.titleText.setText(record.iBookName);
		this.categoryText.setText(record.iCategory);
		this.timeLine.setDates(record.iStartTime, record.iFinishTime);

	}

	private LinearLayout rowContainer;
	private TextView titleText, categoryText;
	private MyTimeLineView timeLine;
	final MyReadBooks books;

}
