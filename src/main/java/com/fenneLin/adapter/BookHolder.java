/*
 * Builds and fills the book rows of a list. The instance made with a context and items holds the
 * list data. For each new row view, createHolder makes a second instance that keeps that row's
 * child views and applies skin colors, drawables and text size to them once. bindItem then copies
 * one BookMeta.MBookSimpleInfo into those views each time the row is shown.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.UnderlineTextView;

import java.util.List;

public final class BookHolder extends ViewHolderBase {

	private ImageView cover;
	private TextView title;
	private UnderlineTextView author;
	private TextView status;
	private AlignedTextView intro;
	private TextView views;
	private View.OnClickListener clickListener;
	
	public BookHolder() {
		super(null, null);
	}

	public BookHolder(Context ctx, List<?> items) {
		super(ctx, items);
	}

	@Override
	public ViewHolderBase createHolder(View v) {
		BookHolder h = new BookHolder();
		h.cover = (ImageView) v.findViewById(R.id.thumb_iv);
		h.cover.setBackgroundDrawable(SkinManager.getInstance().getDrawable(21));
		h.title = (TextView) v.findViewById(R.id.bookname_tv);
		h.title.setTextColor(SkinManager.getInstance().colors[2]);
		h.author = (UnderlineTextView) v.findViewById(R.id.author_tv);
		h.author.setUnderlineEnabled(false);
		// The listener is read from the instance createHolder runs on, so setClickListener must be
		// called on it before rows are created; rows built earlier keep none.
		if (clickListener!=null)
			h.author.setOnClickListener(clickListener);
		h.status = (TextView) v.findViewById(R.id.category_tv);
		h.status.setTextColor(SkinManager.getInstance().colors[3]);
		h.intro = (AlignedTextView) v.findViewById(R.id.intro_tv);
		h.intro.setTextSizeDip(CommonUtils.dpToPx(4.0F));
		h.intro.setTextColor(SkinManager.getInstance().colors[3]);
		h.views = (TextView) v.findViewById(R.id.click_tv);
		h.views.setTextColor(SkinManager.getInstance().colors[3]);
		return h;
	}

	@Override
	public void bindItem(int position, Object item) {
		BookMeta.MBookSimpleInfo b = (BookMeta.MBookSimpleInfo)item;
		title.setText(b.name);
		author.setText(b.author);
		status.setText(b.category);
		intro.setTextLazy(b.intro);
		// The first character of b.status chooses between two left drawables on the view that
		// shows the category.
		if (b.status.startsWith("完"))
			status.setCompoundDrawablesWithIntrinsicBounds(2130837861, 0, 0, 0);
		else
			status.setCompoundDrawablesWithIntrinsicBounds(2130837859,0,0,0);
		// The large cover URL and MyApplication.enabled are stored as tags on the cover view
		// before it is handed to ImageCache.
		cover.setTag(R.id.tag_first,b.bigCoverUrl);
		cover.setTag(R.id.tag_second,MyApplication.enabled);
		ImageCache.getInstance().displayImage(cover,true);
		long count = b.clickCount;
		// Above 100000 the count is shown in units of 10000 by integer division, so 1234567 shows
		// 123; exactly 100000 is printed in full.
		if (count>100000)
			views.setText("浏览 "+count/10000+"万");
		else
			views.setText("浏览 "+count);
	}
	
	public void setClickListener(View.OnClickListener l) {
		clickListener = l;
	}

}
