package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.util.SkinManager;

/**
 * One book: cover, name, author and introduction. Root of layout list_bookitem_name_intro.
 */
public class ListBookItem_Name_Intro extends MBaseListBookItemAbstract implements View.OnClickListener {
	private ImageView cover;
	private TextView name;
	private TextView author;
	private TextView intro;
	private MBookSimpleInfo book;

	public ListBookItem_Name_Intro(Context context) {
		super(context);
	}

	public ListBookItem_Name_Intro(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		cover = (ImageView) findViewById(R.id.list_bookitem_cover);
		name = (TextView) findViewById(R.id.list_bookitem_name);
		author = (TextView) findViewById(R.id.list_bookitem_author);
		intro = (TextView) findViewById(R.id.list_bookitem_intro);
		name.setTextColor(SkinManager.getInstance().colors[2]);
		author.setTextColor(SkinManager.getInstance().colors[3]);
		intro.setTextColor(SkinManager.getInstance().colors[3]);
		setOnClickListener(this);
	}

	@Override
	public void bindData(Object data) {
		book = (MBookSimpleInfo) data;
		name.setText(book.name);
		author.setText(book.author);
		intro.setText(book.intro);
		showCover(cover, book);
	}

	@Override
	public void onClick(View v) {
		if (book != null) {
			openBook(book);
		}
	}
}
