/*
 * Shows a pull-to-refresh list of books for one of five source kinds read from the launching
 * intent's extras. parseArguments sets sourceType, the lookup key in extraValue and the screen
 * title, and loadBooks then calls the matching BookstoreManager fetch with this activity as
 * callback. Batches passed to showResult are appended to the shared books list, which backs a
 * single adapter, while updateProgress draws a progress bar inside statusLayout. onCreate and
 * onNewIntent both parse before loading, and a pull refresh or showLoading fetches again with the
 * current key.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.adapter.BookListAdapter;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.util.TextFormatter;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.PullToRefreshListView;

import java.util.List;

public class BsGeneralBooksList extends BookstoreBase implements
		IndexListener {

	List<MBookSimpleInfo> books;
	/**
	 * Holds a String for source types 1, 2 and 4 and an Integer for 3 and 5, and loadBooks casts
	 * it the same way, so it must always be set together with sourceType.
	 */
	private Object extraValue;
	// 1: tag, 2: search, 3: collection, 4: author, 5: category
	private int sourceType;
	private PullToRefreshListView listView;

	/**
	 * Finds the title view in the current layout, so it must run after setContentView. An unknown
	 * sourceType leaves extraValue and the title unchanged.
	 */
	private void parseArguments(Bundle bundle) {
		sourceType = bundle.getInt("bookorgtype");
		String text = bundle.getString("extraname");
		TextView textView = (TextView) findViewById(R.id.textbookstoretitle);
		if (sourceType == 1) {
			extraValue = text;
			textView.setText("标签\"" + text + "\"的书籍");
		}
		if (sourceType == 4) {
			extraValue = text;
			textView.setText("\"" + text + "\"的全部作品");
		} else if (sourceType == 2) {
			extraValue = text;
			textView.setText("搜索\"" + text + "\"的书籍");
		} else if (sourceType == 3) {
			// Collections and categories are looked up by the int extra "extrainfo", and the name
			// text only labels the title.
			extraValue = bundle.getInt("extrainfo");
			textView.setText("合辑: " + text);
		} else if (sourceType == 5) {
			extraValue = bundle.getInt("extrainfo");
			textView.setText("分类\"" + text + "\"的书籍");
		}
	}

	/**
	 * A sourceType outside 1 to 5 starts no fetch at all.
	 */
	private void loadBooks() {
		if (sourceType == 1) {
			BookstoreManager.getInstance().fetchTagBooks((String) extraValue, this);
		} else if (sourceType == 4) {
			BookstoreManager.getInstance().fetchAuthorBooks((String) extraValue, this);
		} else if (sourceType == 2) {
			BookstoreManager.getInstance().searchBooks((String) extraValue,
					this);
		} else if (sourceType == 3) {
			BookstoreManager.getInstance().fetchCollectionBooks((Integer) extraValue,
					this);
		} else if (sourceType == 5) {
			BookstoreManager.getInstance().fetchCategoryBooks((Integer) extraValue,
					this);
		}
	}
	
	@Override
	protected final void showLoading(int flag) {
		super.showLoading(flag);
		loadBooks();
	}

	@Override
	public final void updateProgress(int total, int gen, int donesize,int finalsize, String msg) {
		if (statusLayout == null)
			return;
		if (total == 2) {
			((RelativeLayout) statusLayout.findViewById(R.id.progless_layout))
					.setVisibility(View.GONE);
			((TextView) statusLayout.findViewById(R.id.textbookstoretitle))
					.setVisibility(View.VISIBLE);
		}else if (total == 0){
			((TextView) statusLayout.findViewById(R.id.textbookstoretitle)).setVisibility(
					View.GONE);
			RelativeLayout progressLayout = (RelativeLayout) statusLayout
					.findViewById(R.id.progless_layout);
			progressLayout.setVisibility(View.VISIBLE);
			((TextView) progressLayout.findViewById(R.id.source_genius)).setText(""
					+ (gen));
			float ratio;
			// For example, donesize 30 and finalsize 120 give 0.25, while a donesize above
			// finalsize or a negative finalsize falls back to half.
			if (donesize <= finalsize && finalsize >= 0) {
				ratio = (float) donesize / finalsize;
			} else {
				ratio = 0.5F;
			}
			ImageView track = (ImageView) progressLayout.findViewById(R.id.progress_track);
			ImageView fill = (ImageView) progressLayout.findViewById(R.id.relativeLayout1);
			// the track may not be laid out yet, so measure it to size the filled part
			float fillWidth;
			// A zero width means the track has not been laid out yet, so it is measured with an
			// unspecified width and its own height rule. A 200 px track at 0.25 gives a 50 px
			// fill.
			if (track.getWidth() == 0) {
				ViewGroup.LayoutParams trackParams = track.getLayoutParams();
				track.measure(View.MeasureSpec.makeMeasureSpec(0, 0),
						ViewGroup.getChildMeasureSpec(0, 0, trackParams.height));
				track.getMeasuredWidth();
				fillWidth = track.getMeasuredWidth() * ratio;
			} else {
				fillWidth = track.getWidth() * ratio;
			}
			ViewGroup.LayoutParams fillParams = fill.getLayoutParams();
			fillParams.width = (int) fillWidth;
			fill.setLayoutParams(fillParams);
			// A finished count gets a different fill drawable from a partial one.
			if (donesize == finalsize) {
				fill.setBackgroundResource(R.drawable.green_light2);
			} else {
				fill.setBackgroundResource(R.drawable.green_light3);
			}
			((TextView) progressLayout.findViewById(R.id.progtext)).setText(new TextFormatter(msg)
					.format());
		}
		else if (total == 1) {
			((TextView) statusLayout.findViewById(R.id.textbookstoretitle)).setVisibility(
					View.GONE);
			RelativeLayout progressLayout = (RelativeLayout) statusLayout
					.findViewById(R.id.progless_layout);
			progressLayout.setVisibility(View.VISIBLE);
			((TextView) statusLayout.findViewById(R.id.source_genius)).setText(""
					+ (gen + 1));
			ImageView v = (ImageView) progressLayout.findViewById(R.id.relativeLayout1);
			ViewGroup.LayoutParams p = v.getLayoutParams();
			p.width = ViewGroup.LayoutParams.FILL_PARENT;
			v.setLayoutParams(p);
			v.setBackgroundResource(R.drawable.green_light2);
			((TextView) progressLayout.findViewById(R.id.progtext)).setText(new TextFormatter(msg)
					.format());
		}
	}

	@Override
	public final boolean showResult(int total, int gen, Object result,
			Object... params) {
		// The refresh indicator is stopped first, so it also stops when the base class consumes
		// the result or the result is null.
		listView.onRefreshComplete();
		if (super.showResult(total, gen, result))
			return true;
		if (result == null)
			return true;
		List<MBookSimpleInfo> moreBooks = (List<MBookSimpleInfo>) result;
		// The first batch becomes the list itself and later batches are appended, so refreshes add
		// to earlier results rather than replacing them.
		if (books == null) {
			books = moreBooks;
		} else {
			int len = moreBooks.size();
			for (int i = 0; i < len; ++i)
				books.add(moreBooks.get(i));
		}
		BookListAdapter adapter = (BookListAdapter) listView
				.getInnerAdapter();
		// The adapter is built only once, around books, and later batches only notify it.
		if (adapter != null)
			adapter.notifyDataSetChanged();
		else {
			final BookListDataSource resData = new BookListDataSource(
					this, this, books);
			adapter = new BookListAdapter(resData,
					R.layout.book_item);
			listView.setAdapter(adapter);
		}
		return true;
	}

	@Override
	public final void onIndexChanged(int key) {
		// A refresh fetches again with the extraValue that onCreate or onNewIntent parsed.
		loadBooks();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bs_book_list);
		parseArguments(getIntent().getExtras());
		listView = (PullToRefreshListView) findViewById(R.id.books_list);
		listView.setSelector(SkinManager.getInstance().getDrawable(32, new boolean[]{false}));
		listView.setDivider(SkinManager.getInstance().getDrawable(17));
		listView.setRefreshCallback(this);
		listView.setOnItemClickListener(new BookshelfItemClickListener(this));
		initViews();
		loadBooks();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The list is cleared in place and the adapter notified, so the screen empties before the
		// new search fills it.
		if (books != null) {
			books.clear();
			((BookListAdapter) listView.getInnerAdapter())
					.notifyDataSetChanged();
		}
		// Parsing the new extras first makes loadBooks use the new key.
		parseArguments(intent.getExtras());
		loadBooks();
		showWaitDialog();
	}
}
