/*
 * List-item holder for the user detail screen's list of ordered books. The public constructor
 * makes the prototype bound to a context and list. createHolder makes a fresh holder for each item
 * view, finds its four text views and colors them from the current skin. bindItem then fills those
 * views from a BookMeta.MBookSimpleInfo.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.SkinManager;

import java.util.List;

final class BookInfoViewHolder extends ViewHolderBase {
	private TextView orderTimeView;
	private TextView storeTypeView;
	private TextView subtitleView;
	private TextView titleView;
	final Activity_UserDetail detail;

	/**
	 * Used by createHolder; a holder for one item view needs the activity reference but no context
	 * or list of its own.
	 */
	private BookInfoViewHolder(Activity_UserDetail userdetail) {
		super(null, null);
		detail = userdetail;
	}

	public BookInfoViewHolder(Activity_UserDetail userdetail, Context context,
			List list) {
		super(context, list);
		detail = userdetail;
	}

	@Override
	public final ViewHolderBase createHolder(View view) {
		Activity_UserDetail useredetail = detail;
		BookInfoViewHolder bookinfoviewholder = new BookInfoViewHolder(
				useredetail);
		bookinfoviewholder.titleView = (TextView) view
				.findViewById(R.id.tv_userdetail_book_title);
		// The title uses skin color 2, while the other three fields share color 3.
		bookinfoviewholder.titleView
				.setTextColor(SkinManager.getInstance().colors[2]);
		bookinfoviewholder.subtitleView = (TextView) view
				.findViewById(R.id.tv_userdetail_book_author);
		bookinfoviewholder.subtitleView
				.setTextColor(SkinManager.getInstance().colors[3]);
		bookinfoviewholder.orderTimeView = (TextView) view
				.findViewById(R.id.tv_buy_time);
		bookinfoviewholder.orderTimeView
				.setTextColor(SkinManager.getInstance().colors[3]);
		bookinfoviewholder.storeTypeView = (TextView) view
				.findViewById(R.id.tv_store_type);
		bookinfoviewholder.storeTypeView
				.setTextColor(SkinManager.getInstance().colors[3]);
		return bookinfoviewholder;
	}

	@Override
	public final void bindItem(int i, Object obj) {
		BookMeta.MBookSimpleInfo mbooksimpleinfo = (BookMeta.MBookSimpleInfo) obj;
		titleView.setText(mbooksimpleinfo.name);
		// A bookstore value of 1 selects one store label; every other value gets the other label.
		if (mbooksimpleinfo.bookstore == 1)
			storeTypeView.setText("\u79FB\u52A8\u9605\u8BFB\u57FA\u5730");
		else
			storeTypeView.setText("\u5F00\u653E\u4E66\u57CE");
		Time time = new Time();
		// Time.set(long) reads createTime as epoch milliseconds, and the strftime-style pattern
		// prints year, month and day separated by dashes.
		time.set(mbooksimpleinfo.createTime);
		String s = time.format("%Y-%m-%d");
		TextView textview = orderTimeView;
		StringBuilder stringbuilder = new StringBuilder(
				"\u8BA2\u8D2D\u65F6\u95F4: ");
		String s1 = stringbuilder.append(s).toString();
		textview.setText(s1);
	}
}
