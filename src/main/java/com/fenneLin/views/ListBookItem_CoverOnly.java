package com.fenneLin.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.util.SkinManager;

import java.util.List;

/**
 * A group of books shown as covers side by side (ListBookItemAdapter groups four). Each cell is a
 * cover with the book name below; a tap opens that book.
 */
public class ListBookItem_CoverOnly extends MBaseListBookItemAbstract implements View.OnClickListener {

	public ListBookItem_CoverOnly(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.list_bookitem_coveronly, this, true);
	}

	@Override
	public void bindData(Object data) {
		List<?> books = (List<?>) data;
		ViewGroup cells = (ViewGroup) findViewById(R.id.list_bookitem_cells);
		for (int i = 0; i < cells.getChildCount(); i++) {
			View cell = cells.getChildAt(i);
			if (i >= books.size()) {
				// A shorter group leaves the remaining cells empty but keeps their width.
				cell.setVisibility(View.INVISIBLE);
				cell.setTag(null);
				continue;
			}
			MBookSimpleInfo book = (MBookSimpleInfo) books.get(i);
			cell.setVisibility(View.VISIBLE);
			cell.setTag(book);
			cell.setOnClickListener(this);
			TextView name = (TextView) cell.findViewById(R.id.list_bookitem_name);
			name.setText(book.name);
			name.setTextColor(SkinManager.getInstance().colors[2]);
			showCover((ImageView) cell.findViewById(R.id.list_bookitem_cover), book);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof MBookSimpleInfo) {
			openBook((MBookSimpleInfo) v.getTag());
		}
	}
}
