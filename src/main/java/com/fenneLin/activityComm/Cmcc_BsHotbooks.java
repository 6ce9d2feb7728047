/*
 * A bookstore screen with three swipeable pull-to-refresh book lists and a strip of overlapping
 * book-cover banners above them. onCreate builds the three list pages, hands them to a ViewPager
 * and a tab indicator, then requests the first tab's books and the banners. Book responses are
 * sent back to their page by the recommendation id carried in extra[0], and new books are
 * appended, so each later request asks from the current item count onward. Banner responses (what
 * 100050) rebuild the cover strip. Clicks on the right button, author labels, banner covers and
 * the empty view are handled in handleBackClick.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.BookHolder;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.config.DataMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.stats.Analytics;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.DimensionListener;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.ScrollableLinearLayout;
import com.fenneLin.views.TextIndicator;
import com.fenneLin.views.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

public class Cmcc_BsHotbooks extends BookstoreCmccBase implements IndexListener, DimensionListener
{
	ViewPager viewPager;
	NetRequestEmptyView emptyView;
	private RelativeLayout headerLayout,bannerContainer;
	TextIndicator indicator;
	private VerticalTextView classicTitleView;
	List<View> pageViews = new ArrayList<View>(3);
	int currentTab = 0;
	/**
	 * One listener instance is shared by all three list pages.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new CmccHotbooksItemClickListener(this);

	/**
	 * The array length sets the number of pages, and each index matches an id in
	 * requestCurrentTab: 0 uses 2121, 1 uses 2122 and 2 uses 2127.
	 */
	private final String[] tabTitles = {"男生小说", "女生小说", "热门新书"};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookstore_common);
		((TextView)findViewById(R.id.title_text)).setText(getString(R.string.title_text_bookstore));
		emptyView = (NetRequestEmptyView) findViewById(R.id.net_request_empty_view);
		emptyView.setRetryListener(this);
		
		//header view start
		headerLayout = (RelativeLayout) findViewById(R.id.id_layout_hotbooks_header);
		bannerContainer = (RelativeLayout) findViewById(R.id.id_hotbooks_rl);
		classicTitleView = (VerticalTextView) findViewById(R.id.id_classic_name);
		classicTitleView.setVertical(true);
		classicTitleView.setTextColor(SkinManager.getInstance().colors[3]);
		classicTitleView.setText("经典轮播");
		//header view end
	
		for ( int i = 0; i < tabTitles.length; i++ ) {
			PullToRefreshListView pageView = (PullToRefreshListView) getLayoutInflater().inflate(R.layout.list_pulltorefresh, null);
			pageView.setSelector(SkinManager.getInstance().getDrawable(32, false));
			pageView.setDivider(null);
			pageView.setDividerHeight(CommonUtils.dpToPx(this, 30));
			pageView.setPadding(CommonUtils.dpToPx(this, 8), 0, CommonUtils.dpToPx(this, 8), 0);
			pageView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
			// Every page reports pull-to-refresh to this activity, which reloads whichever tab is
			// current.
			pageView.setOnRefreshListener(this);
			pageView.setOnItemClickListener(itemClickListener);
			pageViews.add(pageView);
		}
		
		// Only the first page gets the empty view, so its visibility later decides between a toast
		// and an empty-view state.
		currentTab = 0;
		((ListView)pageViews.get(currentTab)).setEmptyView(emptyView);
		ViewPagerAdapter pageViewAdapter = new ViewPagerAdapter(pageViews);
		viewPager = (ViewPager) findViewById(R.id.tab_viewpager);
		viewPager.setAdapter(pageViewAdapter);
		viewPager.setCurrentItem(currentTab);
		viewPager.setOnPageChangeListener(new CmccHotbooksPageChangeListener(this));
	
		indicator = (TextIndicator) findViewById(R.id.more_options);
		// Kept hidden until the first non-empty response for page 0 arrives in onResponse.
		indicator.setVisibility(View.GONE);
		indicator.setTitles(tabTitles, null, currentTab);
		indicator.setDimensionListener(this);
		initViews();
		// The book list and the banners are requested together; both answers come back through
		// onResponse.
		requestCurrentTab();
		BookstoreApi.getInstance().requestBanners(2, this);
	}

	void requestCurrentTab()
	{
		HolderAdapter adapter = (HolderAdapter)((PullToRefreshListView)pageViews.get(currentTab)).getInnerAdapter();
		// The adapter is null until a first batch has been shown, so the first request starts at
		// 0; after 20 books are loaded the next one starts at 20.
		int pageIndex = adapter != null ? adapter.holderData.items.size() : 0;
		if ( currentTab == 0 ) {
			// These ids are mapped back to page indexes by the switch in onResponse, so both
			// places must change together.
			BookstoreManager.getInstance().requestRecommendById(2121, true, pageIndex, 0, this);
		} else if ( currentTab == 1 ) {
			BookstoreManager.getInstance().requestRecommendById(2122, true, pageIndex, 0, this);
		} else if ( currentTab == 2 ) {
			BookstoreManager.getInstance().requestRecommendById(2127, true, pageIndex, 0, this);
		}
	}

	@Override
	public final void onIndexChanged(int index)
	{
		requestCurrentTab();
	}

	@Override
	public final void onDimensionsChanged(int currentDimension, int oldDimension)
	{
		// Re-selecting the tab already shown does not move the pager.
		if ( currentDimension != oldDimension ) {
			viewPager.setCurrentItem(currentDimension);
		}
	}
	
	@Override
	public final boolean onResponse(int what, int responseCode, Object result, Object... extra)
	{
		// Banner answer; any other answer carrying extra is treated as a book-list answer.
		if(what == 100050){
			if ( responseCode == 0 ) {
				List<DataMeta.MRecBanner> posiBanners = (List<DataMeta.MRecBanner>) result;
				if(posiBanners!=null && posiBanners.size()>0 ){
					final int len=posiBanners.size();
					bannerContainer.removeAllViews();
					int uiWmax=getResources().getDimensionPixelSize(R.dimen.metro_bs_banner_bookcover_wh);
					int containerH=bannerContainer.getHeight();
					int topMargin=CommonUtils.dpToPx(this, 10);
					// Odd covers sit lower by topMargin, so their width is scaled by the remaining
					// height: containerH 200, topMargin 20 and uiWmax 100 give (180*100)/200 = 90.
					int uiHmin=(containerH-topMargin)*uiWmax/containerH;
					// Id of the previously added cover; 0 means none yet, so the first cover keeps
					// its default position at the left.
					int leftId=0;
					int leftMargin1=-CommonUtils.dpToPx(this, 16);
					int leftMargin2=-CommonUtils.dpToPx(this, 10);
					for ( int i = 0; i < len; i++ ) {
						DataMeta.MRecBanner recSub = posiBanners.get(i);
						// Only type 1 entries get a cover, and the even/odd layout follows the
						// list index, not the number of covers added.
						if ( recSub.iAdType == 1 ) {
							final AutoNightImageView bookImgView = new AutoNightImageView(this);
							// 10000+i gives each cover a distinct id that the next cover can
							// anchor RIGHT_OF.
							bookImgView.setId(10000+i);
							bookImgView.setBackgroundResource(R.drawable.book_image);
							bookImgView.setScaleType(ImageView.ScaleType.FIT_XY);
							bookImgView.setImageResource(R.drawable.comm_book_cover);
							bookImgView.setTag(R.id.tag_first, recSub.iBookCoverUrl);
							// handleBackClick reads this banner record back from the selfdata tag
							// when the cover is tapped.
							bookImgView.setTag(R.id.selfdata, recSub);
							bookImgView.setOnClickListener(this);
							ImageCache.getInstance().displayImage(bookImgView,false);
							RelativeLayout.LayoutParams params=null;
							// Even covers are full width and height, odd covers narrower and
							// lower; the negative left margins make each cover overlap its left
							// neighbour.
							if(i%2==0) {
								params = new RelativeLayout.LayoutParams(uiWmax,RelativeLayout.LayoutParams.MATCH_PARENT);
								if(leftId>0){
									params.addRule(RelativeLayout.RIGHT_OF,leftId);
									params.leftMargin = leftMargin1;
								}
							}else{
								params = new RelativeLayout.LayoutParams(uiHmin,RelativeLayout.LayoutParams.MATCH_PARENT);
								params.topMargin=topMargin;
								if(leftId>0){
									params.addRule(RelativeLayout.RIGHT_OF,leftId);
									params.leftMargin = leftMargin2;
								}
							}
							leftId=bookImgView.getId();
							bannerContainer.addView(bookImgView, params);
						}
					}
					// Raising children from last to first leaves the first cover on top, so each
					// cover draws over the one to its right.
					for( int i=bannerContainer.getChildCount()-1;i>=0;i--) bannerContainer.getChildAt(i).bringToFront();
				}
				return true;
			}
		}
		else if ( extra.length > 0 ) {
			int index = 0;
			// Unknown ids fall back to page 0.
			switch( (Integer)(extra[0]) ){
			case 2121:
				index = 0;				
				break;
			case 2122:
				index = 1;				
				break;
			case 2127:
				index = 2;
				break;
			default:
				index = 0;
				break;
			}
			((PullToRefreshListView)pageViews.get(index)).onRefreshComplete();
			if ( responseCode != 0 ) {
				// MIN_VALUE signals no more data; a toast is shown while the list already has
				// rows, otherwise the empty view changes state.
				if ( responseCode == Integer.MIN_VALUE ) {
					if ( emptyView.getVisibility() != View.VISIBLE ) Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
					else emptyView.setState(0);
				} else {
					if ( emptyView.getVisibility() != View.VISIBLE ) Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
					else emptyView.setState(2);
				}
			} else if ( result != null ) {
				final List books = (List)result;
				if ( books != null && books.size() > 0 ) {
					if(index==0)
					{
						indicator.setVisibility(View.VISIBLE);
						//滚动收缩
						ScrollableLinearLayout scrollableLayout = (ScrollableLinearLayout) findViewById(R.id.ScrollableLayout);
		    			// The null check ensures the header is installed into the collapsible
		    			// layout only once, on the first page-0 batch.
		    			if(scrollableLayout.getContentView()==null)
		    			{
		    				scrollableLayout.setPanelContent(headerLayout, true);
		    				scrollableLayout.setListener(new HotbooksAnchorView(this));
		    				scrollableLayout.setCollapsible(true);
		    				scrollableLayout.setFractions(0.1, 0.2);
		    				scrollableLayout.setSlowDuration();
		    			}
		    			
					}
					PullToRefreshListView listview = (PullToRefreshListView) pageViews.get(index); 
					HolderAdapter adapter = (HolderAdapter) listview.getInnerAdapter();
					// Later batches are appended to the existing adapter; the first batch creates
					// it.
					if ( adapter != null ) {						
						adapter.holderData.items.addAll(books);
						adapter.notifyDataSetChanged();
					} else {
						BookHolder holder = new BookHolder(this, books);
						holder.setClickListener(this);
						listview.setAdapter(new HolderAdapter(holder, R.layout.listitem_bookstore));
					}
				}
			}
		}
		
		return true;
	}

	@Override
	public final boolean handleBackClick(View v)
	{
		// If the base class handles the click, none of the branches below run.
		if ( super.handleBackClick(v) );
		else if ( v == rightButton ) {
			ActivityStack.getInstance().restartOnTop(Cmcc_BsGoSearch.class);
		}
		else if ( v.getId() == R.id.author_tv ) {
			// The tapped label's text is passed as the book-type name for the list screen.
			String btName = ((TextView)v).getText().toString();
			Bundle bundle = new Bundle();
			bundle.putInt("bookorgtype", 3);
			bundle.putString("booktypename", btName);
			ActivityStack.getInstance().startOnTopOfClass(Ydx_BsGeneralBooksList.class,bundle);
		}
		else if ( v instanceof AutoNightImageView ) {
			DataMeta.MRecBanner recSub = (DataMeta.MRecBanner)v.getTag(R.id.selfdata);
			// Only type 1 covers open the book detail screen, using the ids copied from the banner
			// record.
			if ( recSub.iAdType == 1 ) {
				Analytics.logAppDownClick(this, "热门推荐-"+recSub.iName);
				BookMeta.MBookSimpleInfo bookInfo = new BookMeta.MBookSimpleInfo();
				bookInfo.bookId = recSub.iId;
				bookInfo.orgId = recSub.iOrgId;
				bookInfo.name = recSub.iName;
				bookInfo.bookstore = recSub.iBookStore;
				Bundle bundle = new Bundle();
				bundle.putParcelable("bookinfo", bookInfo);
				bundle.putInt("from_activityname", -1);
				ActivityStack.getInstance().startOnTopOfClass(Ydx_BsBookDetail_v2.class, bundle);
			}
		}
		else if ( v == emptyView ) requestCurrentTab();				
		return true;
	}
}
