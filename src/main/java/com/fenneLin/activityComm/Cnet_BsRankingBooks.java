package com.fenneLin.activityComm;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenneLin.R;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.bookstore.CnetBookApi;
import com.fenneLin.bookstore.RankingPage;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.DimensionListener;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.TextIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Telecom store, second tab: the ranking lists as pages (their names from the store), each a
 * pull-to-refresh list of books loaded when first shown. A tap opens the book's detail.
 */
public class Cnet_BsRankingBooks extends BookstoreCnetBase implements IndexListener, DimensionListener {
	final List<View> pageViews = new ArrayList<View>();
	final List<RankingPage> rankings = new ArrayList<RankingPage>();
	int currentPage;
	TextIndicator indicator;
	private ViewPager viewPager;

	/** Loads the next page of the current ranking (the first one when the list is empty). */
	final void loadCurrentPage() {
		if (currentPage >= rankings.size()) {
			return;
		}
		PullToRefreshListView list = (PullToRefreshListView) pageViews.get(currentPage);
		if (list.getInnerAdapter() == null) {
			showLoading();
		}
		CnetBookApi.getInstance().getRankingBooks(rankings.get(currentPage).rankingId, list.getInnerAdapter() == null, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cnet_tabbed_books);
		viewPager = (ViewPager) findViewById(R.id.h_viewpager);
		indicator = (TextIndicator) findViewById(R.id.indicator);
		indicator.setDimensionListener(this);
		initViews();
		((android.widget.TextView) findViewById(R.id.bs_title)).setText(R.string.ranking_booknavi);
		showLoading();
		CnetBookApi.getInstance().getRankings(this);
	}

	private void showRankings(List<RankingPage> list) {
		rankings.clear();
		rankings.addAll(list);
		pageViews.clear();
		String[] titles = new String[list.size()];
		CnetRankingBooksItemClickListener itemClickListener = new CnetRankingBooksItemClickListener(this);
		for (int i = 0; i < list.size(); i++) {
			titles[i] = list.get(i).rankingName;
			PullToRefreshListView page = (PullToRefreshListView) getLayoutInflater().inflate(R.layout.cnet_books_page, null);
			page.setDivider(SkinManager.getInstance().getDrawable(17));
			page.setSelector(SkinManager.getInstance().getDrawable(32, false));
			page.setOnRefreshListener(this);
			page.setOnItemClickListener(itemClickListener);
			pageViews.add(page);
		}
		viewPager.setAdapter(new ViewPagerAdapter(pageViews));
		viewPager.setOnPageChangeListener(new RankingPageListener(this));
		currentPage = 0;
		indicator.setTitles(titles, null, currentPage);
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
		if (super.onResponse(requestId, resultCode, obj)) {
			return true;
		}
		if (requestId == 54) {
			showRankings((List<RankingPage>) obj);
		} else if (requestId == 55) {
			int rankingId = (Integer) extra[0];
			for (int i = 0; i < rankings.size(); i++) {
				if (rankings.get(i).rankingId != rankingId) {
					continue;
				}
				PullToRefreshListView list = (PullToRefreshListView) pageViews.get(i);
				HolderAdapter adapter = (HolderAdapter) list.getInnerAdapter();
				if (adapter == null) {
					list.setAdapter(new HolderAdapter(new CnetRankingBooksAdapter(this, this, (List) obj), R.layout.boostorecnet_books_item_layout));
				} else {
					((List) adapter.holderData.items).addAll((List) obj);
					adapter.notifyDataSetChanged();
				}
			}
		}
		return true;
	}
}
