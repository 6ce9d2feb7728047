/*
 * A bookstore screen that fetches a topic list, makes up to three of the topics into tabs, and
 * shows each topic's navigation items on its own page. onResponse reads the topics from extra[0]
 * and the items for the requested page from result. The topics are stored only from the first
 * successful answer. requestTopicPage saves currentPage in requestedPage so that answers fill the
 * page that asked. The ViewPager stays hidden until topic titles exist.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.NaviAdapter;
import com.fenneLin.adapter.NaviHolder;
import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.config.DataMeta;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.views.DimensionListener;
import com.fenneLin.views.MNaviFragmentAbstract;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.TextIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Cmcc_BsOriginalBooks extends BookstoreCmccBase implements DimensionListener
{
	/**
	 * Null until the first successful response with topics; never rebuilt after that.
	 */
	private List<DataMeta.MBookTopicSet> topicSets;
	NetRequestEmptyView emptyView;
	TextIndicator indicator;
	private ViewPager viewPager;
	List<View> pageViews = new ArrayList<View>(3);
	int currentPage = 0;
	// The page whose topic was last requested; its answer is shown there even after a swipe.
	private int requestedPage = 0;
	
	final DataMeta.MBookTopicSet getCurrentTopicSet()
	{
		// Null when no topic was received for currentPage.
		return topicSets == null || currentPage >= topicSets.size() ? null : topicSets.get(currentPage);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmcc_bsoriginalbooks);
		((TextView)findViewById(R.id.title_text)).setText(getString(R.string.title_text_bookstore));
		emptyView = (NetRequestEmptyView) findViewById(R.id.net_request_empty_view);
		emptyView.setRetryListener(this);
		
		// Three pages always exist, matching the cap of three topics; if fewer topics arrive, the
		// extra pages have no tab.
		for ( int i = 0; i < 3; i++ ) {
			ListView pageView = (ListView) getLayoutInflater().inflate(R.layout.listview, null);
			pageView.setBackgroundResource(R.drawable.change_bg);
			pageView.setDividerHeight(CommonUtils.dpToPx(this, 30));
			pageViews.add(pageView);
		}
		
		currentPage = 0;
		((ListView)pageViews.get(currentPage)).setEmptyView(emptyView);
		ViewPagerAdapter pageViewAdapter = new ViewPagerAdapter(pageViews);
		viewPager = (ViewPager) findViewById(R.id.tab_viewpager);
		viewPager.setVisibility(View.GONE);
		viewPager.setAdapter(pageViewAdapter);
		viewPager.setCurrentItem(currentPage);
		viewPager.setOnPageChangeListener(new OriginalBooksPageChangeListener(this));
	
		indicator = (TextIndicator) findViewById(R.id.more_options);
		initViews();
		// -1 asks for the topic list itself, used on first load and on retry from page 0.
		requestTopicPage(-1);
	}

	void requestTopicPage(int target)
	{
		requestedPage = currentPage;
		BookstoreManager.getInstance().requestSynthesizeRecommend(target, 2, true, 16, false, this);
	}

	@Override
	public final void onDimensionsChanged(int currentDimension, int oldDimension)
	{
		if ( currentDimension != oldDimension ) {
			viewPager.setCurrentItem(currentDimension);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final boolean onResponse(int what, int responseCode, Object result, Object... extra)
	{
		// Any failure sets state 2 on the empty view, whichever page asked.
		if ( responseCode != 0 ) emptyView.setState(2);
		else if(extra.length>0 && result!=null)
		{
			final List<Map<String, Object>> list = (List<Map<String, Object>>)extra[0];
			// Tabs are built only once, from the first answer that carries a topic list.
			if ( topicSets == null && list != null ){
				final int SRT_FIVE_PAGE_MAXLIMIT_C = 3;
				final int len = list.size();
				if( len > 0 )
				{
					// At most three tabs: five topics give 3, two topics give 2.
					final int size = len > SRT_FIVE_PAGE_MAXLIMIT_C ? SRT_FIVE_PAGE_MAXLIMIT_C : len;
					topicSets = new ArrayList<DataMeta.MBookTopicSet>();
					final List<String> titles = new ArrayList<String>(size);
					for ( int i = 0; i < size; i++ ) {
						Map<String, Object> map = list.get(i);
						DataMeta.MBookTopicSet cast = new DataMeta.MBookTopicSet();
						cast.iName = (String) map.get("name");
						cast.iId = (Integer) map.get("id");
						topicSets.add(cast);
						titles.add(cast.iName);
					}
					String[] tabTitles = new String[size];
					titles.toArray(tabTitles);
					indicator.setTitles(tabTitles, null, currentPage);
					indicator.setDimensionListener(this);
					viewPager.setVisibility(View.VISIBLE);
				}
			}
			List navs = (List)result;
			if(navs!=null && navs.size()>0)
			{
				// Storing the items on the topic lets a retry skip topics that already loaded.
				DataMeta.MBookTopicSet topicSet = topicSets == null || requestedPage >= topicSets.size() ? null : topicSets.get(requestedPage);
				if ( topicSet != null ) topicSet.iNavilist = navs;
				ListView pageView = (ListView) pageViews.get(requestedPage);
				NaviAdapter adapter = (NaviAdapter) pageView.getAdapter();
				if ( adapter == null ){
					NaviHolder holder = new NaviHolder(this, navs);
					holder.payload = " 小编手札 ";
					holder.style = MNaviFragmentAbstract.defaultStyle;
					adapter = new NaviAdapter(holder);
					pageView.setAdapter(adapter);
				}else{
					// A later answer for the same page replaces its items instead of appending.
					final List items = adapter.holderData.items;
					items.clear();
					items.addAll(navs);
					adapter.notifyDataSetChanged();
				}
			}
		}
		return true;
	}
	
	@Override
	public final boolean handleBackClick(View v)
	{
		if ( super.handleBackClick(v) );
		else if ( v == rightButton ) {
			ActivityStack.getInstance().restartOnTop(Cmcc_BsGoSearch.class);
		}
		else if ( v == emptyView ) {
			// Page 0 retries the whole topic request; other pages retry only if their topic has no
			// items yet.
			if ( currentPage == 0 ) requestTopicPage(-1);
			else {
				DataMeta.MBookTopicSet topicSet = getCurrentTopicSet();
				if ( topicSet != null && topicSet.iNavilist == null ) requestTopicPage(topicSet.iId);
			}
		}
		return true;
	}

	@Override
	protected final void reload(int action)
	{
		super.reload(action);
	}

}
