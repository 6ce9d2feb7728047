package com.fenneLin.activityComm;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenneLin.R;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.bookstore.CnetBookApi;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.DimensionListener;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.TextIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Telecom store, first tab: recommended books in three pages (editors' choice, new, finished),
 * one pull-to-refresh list each; a page is loaded when first shown, pulling up loads its next
 * page. A tap opens the book's detail.
 */
public class Cnet_BsRecBooks extends BookstoreCnetBase implements IndexListener, DimensionListener {
	private final String[] tabTitles = {"主编推荐", "新书速递", "完本精选"};
	final List<View> pageViews = new ArrayList<View>();
	int currentPage;
	TextIndicator indicator;
	private ViewPager viewPager;

	/** Loads the next page of books of the current tab (the first one when the list is empty). */
	final void loadCurrentPage() {
		PullToRefreshListView list = (PullToRefreshListView) pageViews.get(currentPage);
		if (list.getInnerAdapter() == null) {
			showLoading();
		}
		CnetBookApi.getInstance().getRecommendBooks(currentPage, list.getInnerAdapter() == null, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cnet_tabbed_books);
		RecBooksItemClickListener itemClickListener = new RecBooksItemClickListener(this);
		for (int i = 0; i < tabTitles.length; i++) {
			PullToRefreshListView list = (PullToRefreshListView) getLayoutInflater().inflate(R.layout.cnet_books_page, null);
			list.setDivider(SkinManager.getInstance().getDrawable(17));
			list.setSelector(SkinManager.getInstance().getDrawable(32, false));
			list.setOnRefreshListener(this);
			list.setOnItemClickListener(itemClickListener);
			pageViews.add(list);
		}
		viewPager = (ViewPager) findViewById(R.id.h_viewpager);
		viewPager.setAdapter(new ViewPagerAdapter(pageViews));
		viewPager.setOnPageChangeListener(new RecPageListener(this));
		indicator = (TextIndicator) findViewById(R.id.indicator);
		indicator.setTitles(tabTitles, null, currentPage);
		indicator.setDimensionListener(this);
		initViews();
		((android.widget.TextView) findViewById(R.id.bs_title)).setText(R.string.recommendbook);
		loadCurrentPage();
	}

	@Override
	public final void onIndexChanged(int index) {
		loadCurrentPage();
	}

	@Override
	public final void onDimensionsChanged(int index, int previous) {
		if (index != previous) {
			viewPager.setCurrentItem(index);
		}
	}

	@Override
	public final boolean onResponse(int requestId, int resultCode, Object obj, Object... extra) {
		for (View v : pageViews) {
			((PullToRefreshListView) v).onRefreshComplete();
		}
		if (super.onResponse(requestId, resultCode, obj) || requestId != 53) {
			return true;
		}
		int page = (Integer) extra[0];
		List books = (List) obj;
		PullToRefreshListView list = (PullToRefreshListView) pageViews.get(page);
		HolderAdapter adapter = (HolderAdapter) list.getInnerAdapter();
		if (adapter == null) {
			list.setAdapter(new HolderAdapter(new RecBooksAdapter(this, this, books), R.layout.boostorecnet_books_item_layout));
		} else {
			((List) adapter.holderData.items).addAll(books);
			adapter.notifyDataSetChanged();
		}
		return true;
	}
}
