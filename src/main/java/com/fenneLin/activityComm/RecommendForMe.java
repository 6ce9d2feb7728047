/*
 * Shows a recommendation screen for one book: a banner gallery sits above a pager of up to three
 * pull-to-refresh lists (recommended books, books by the same author, related book lists).
 * onCreate reads the book's id, name and author from the intent extras and builds all three pages.
 * It then requests the banners and the first page. Every reply comes back through onResponse,
 * which switches on a request code and fills either the gallery or the matching page. curpageidx
 * is shared by loadData and onResponse: it picks which request is sent and which list ends its
 * refresh. When the recommendation reply has no positive id, the screen drops to a single tab.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ListBookItemAdapter;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.NaviHolder;
import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.DataMeta;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.stats.Analytics;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.views.DimensionListener;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.MyGallery;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.NumberIndicator;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.ScrollableLinearLayout;
import com.fenneLin.views.TextIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The activity is its own listener for clicks, network replies, tab index changes and dimension
 * changes, so the helper objects it creates are handed this activity.
 */
public class RecommendForMe extends BaseActivity implements View.OnClickListener,ResponseListener,IndexListener,DimensionListener
{
	protected ImageView backButton;
	protected TextView titleView;
	protected ImageView titleIcon;
	
	private MyGallery bannerGallery;
	NumberIndicator indicator2;
	NetRequestEmptyView emptyView;
	
	private long uniformId;
	private String bookName;
	private String author;
	/**
	 * The fixed seed makes the fallback banner choice follow the same sequence in every new
	 * instance of this screen.
	 */
	private Random rnd = new Random(2013);
	/**
	 * -1 means no orientation has been applied yet; onConfigurationChanged compares new values
	 * against the last one stored here.
	 */
	private int orientation = -1;
	/**
	 * Gallery items get 480dp by 140dp and the non-collapsible panel gets 140dp, whatever ori is;
	 * ori is only recorded. It uses slayout, so onCreate may call it only after slayout is looked
	 * up.
	 */
	private void applyOrientation(int ori)
	{
		orientation = ori;
		int fourDps40 = CommonUtils.dpToPx(this, 140);
		int fourDps360 = CommonUtils.dpToPx(this,480);
		
		bannerGallery.setItemSize(fourDps360, fourDps40);
		slayout.setPanelSize(fourDps40);
		slayout.setCollapsible(false);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Skips resizing when another part of the configuration changed but the orientation stayed
		// the same.
		if(orientation != newConfig.orientation)
		{
			applyOrientation(newConfig.orientation);
		}
	}
	
	/**
	 * Sends the request that belongs to the current tab: page 0 asks for recommendations for the
	 * book, page 1 for books by the stored author, and page 2 for book lists for the stored id.
	 * Any other index sends nothing. Replies arrive in onResponse.
	 */
	private void loadData(boolean refresh)
	{
		if(curpageidx == 0)
		{
			BookstoreApi.getInstance().requestBookRecommends(uniformId, bookName, this);
		}
		else if(curpageidx == 1)
		{
			// Clearing the cache on refresh stops onResponse from appending a fresh first chunk to
			// entries from an earlier load.
			if(refresh && mcachedBooks != null)
				mcachedBooks.clear();
			BookstoreApi.getInstance().requestAuthorBooks(author, refresh, this);
		}
		else if(curpageidx == 2)
		{
			BookstoreApi.getInstance().requestAlbums(uniformId, refresh, this);
		}
	}
	
	void reloadCurrentPage()
	{
		loadData(true);
	}
	
	// Opens the target of the banner at the given position, depending on its ad type
	void openBanner(int index)
	{
		// The index must be valid for mbanners, which is set only after a non-empty banner list
		// has arrived.
		DataMeta.MRecBanner banner = mbanners.get(index);
		Analytics.logFuncStatV2(this, "阅读时推荐-" + banner.iName);
		// Type 1 opens the book detail screen with a simple book record built from the banner's
		// id, org id and store.
		if(banner.iAdType == 1)
		{
			BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
			info.bookId = banner.iId;
			info.orgId = banner.iOrgId;
			info.bookstore = banner.iBookStore;
			Bundle bundle = new Bundle();
			bundle.putParcelable("bookinfo", info);
			bundle.putInt("default_intent_key", Integer.MAX_VALUE);
			Intent intent = new Intent(this, Ydx_BsBookDetail_v2.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		else if(banner.iAdType == 2)
		{
			// Type 2, and type 3 with subtype 1, pass the URL to DownloadService with a target
			// folder under the storage path. Other type 3 banners open the URL with ACTION_VIEW.
			// Types outside 1 to 5 do nothing beyond the analytics log.
			Intent intent = new Intent(this, DownloadService.class);
			intent.putExtra("title", banner.iName);
			intent.putExtra("downurl", banner.iAdUrl);
			intent.putExtra("path", String.valueOf(StorageDisplay.storagePath) + "/.fenneLinHD/apks/");
			startService(intent);
		}
		else if(banner.iAdType == 3)
		{
			if(banner.iSubType == 1)
			{
				Intent intent = new Intent(this, DownloadService.class);
				intent.putExtra("title", banner.iName);
				intent.putExtra("downurl", banner.iAdUrl);
				intent.putExtra("path", String.valueOf(StorageDisplay.storagePath) + "/.fenneLinHD/apks/");
				startService(intent);
			}
			else
			{
				Uri uri = Uri.parse(banner.iAdUrl);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		}
		else if(banner.iAdType == 4)
		{
			Bundle bundle = new Bundle();
			// Type 4 opens a book set screen through the activity stack, passing the id as an int
			// along with the name.
			bundle.putInt("default_intent_key", (int)banner.iId);
			bundle.putString("default_intent_key2", banner.iName);
			ActivityStack.getInstance().startOnTopOfClass(Activity_BookSet.class, bundle);
		}
		else if(banner.iAdType == 5)
		{
			Intent intent = new Intent(this, SurveyWebView.class);
			intent.putExtra("default_intent_key", banner.iName);
			intent.putExtra("default_intent_key2", banner.iAdUrl);
			startActivity(intent);
		}
	}
	@Override
	public final void onIndexChanged(int oldValue)
	{
		// loadData reads curpageidx and uses refresh false, so the author-book cache is kept.
		loadData(false);
	}
	@Override
	public final void onDimensionsChanged(int w, int h)
	{
		// Only a differing pair moves the pager, to the page numbered w.
		if(w != h)
			pager.setCurrentItem(w);
	}
	List<DataMeta.MRecBanner> mbanners;
	private List<BookMeta.MBookSimpleInfo> mcachedBooks;
	@Override
	public final boolean onResponse(int what, int errno, Object obj,Object... params)
	{
		// 100050 is the banner reply, and an error or an empty list leaves the gallery untouched.
		// Every other reply first ends the refresh indicator of the list on the current page,
		// whichever page the reply is for.
		if(what == 100050)
		{
			if(errno == 0)
			{
				List<DataMeta.MRecBanner> bs = (List<DataMeta.MRecBanner>)obj;
				if(bs!=null&&bs.size()>0)
				{
					mbanners = bs;
					indicator2.setCount(bs.size());
					BannerClickHandler itemclkHdr = new BannerClickHandler(this);
					bannerGallery.setAdapter(itemclkHdr);
					bannerGallery.setOnItemClickCallback(new BannerPageListener(this));
					bannerGallery.setOnItemSelectedCallback(new BannerScrollListener(this));
					// A configured start index is used when it is in range. For example, with 4
					// banners an index of 5 or -1 falls back to a random index from 0 to 3.
					if(OnlineParams.iBannerShowIndex >=0&&OnlineParams.iBannerShowIndex < bs.size())
					{
						bannerGallery.setSelection(OnlineParams.iBannerShowIndex);
					}
					else
					{
						int idx = rnd.nextInt(bs.size());
						bannerGallery.setSelection(idx);
					}
				}
			}
		}
		else
		{
			((PullToRefreshListView)pageViews.get(curpageidx)).onRefreshComplete();
			if(what == 100103)
			{
				if(errno == 0)
				{
					List<BookMeta.MBookSimpleInfo> srcBooks = (List<BookMeta.MBookSimpleInfo>)obj;
					// The reply's extra params carry the id and author name resolved for this
					// book; a positive id is what lets pages 1 and 2 be used.
					long uid = (Long)params[0];
					String aname = (String)params[1];
					// A new adapter is set when there are books or a positive id, so an empty list
					// with a valid id still replaces page 0's adapter.
					if(uid > 0 ||(srcBooks != null&&srcBooks.size()>0))
					{
						PullToRefreshListView pbookList = (PullToRefreshListView)pageViews.get(0);
						BookListAdapterFactory recAdapterFactory = new BookListAdapterFactory(this,this,srcBooks);
						HolderAdapter recAdapter = new HolderAdapter(recAdapterFactory,R.layout.recommend_item);
						pbookList.setAdapter(recAdapter);
					}
					if(uid <= 0)
					{
						tabIndicator.setTitles(singleTabNames, null, curpageidx);
						tabIndicator.setListener(this);
						if(pageViews.size() > 2)
						{
							// Index 2 is removed before 1 so that the second removal still hits
							// the intended page. The size check stops a repeated reply from
							// removing pages twice.
							pageViews.remove(2);
							pageViews.remove(1);
							pager.getAdapter().notifyDataSetChanged();
						}
					}
					else
					{
						
						tabIndicator.setTitles(tabNames, null, curpageidx);
						tabIndicator.setListener(this);
						// Storing the resolved author and id means later loadData calls for pages
						// 1 and 2 send these instead of the intent extras.
						author = aname;
						uniformId = uid;
					}
				}
				else
				{
					// Puts the empty view into state 2, the same state used below for other failed
					// requests.
					emptyView.setState(2);
				}
			}
			else if(what == 100104)
			{
				if(errno == 0)
				{
					List<BookMeta.MBookSimpleInfo> srcBooks = (List<BookMeta.MBookSimpleInfo>)obj;
					if(srcBooks != null && srcBooks.size() > 0)
					{
						// Chunks build up in mcachedBooks and the whole cache is regrouped each
						// time, so the adapter holds every chunk loaded since the last refresh.
						if(mcachedBooks == null)
							mcachedBooks = new ArrayList<BookMeta.MBookSimpleInfo>();
						mcachedBooks.addAll(srcBooks);
						PullToRefreshListView pbookList = (PullToRefreshListView)pageViews.get(1);
						List<Object> items = ListBookItemAdapter.groupBooks(mcachedBooks);
						ListBookItemAdapter itemAdapter = (ListBookItemAdapter)pbookList.getInnerAdapter();
						// An existing adapter gets the regrouped items in place; a new one is
						// created only the first time.
						if(itemAdapter != null)
						{
							itemAdapter.host.items = items;
							itemAdapter.notifyDataSetChanged();
						}
						else
						{
							NaviHolder itemHolder = new NaviHolder(this,items);
							itemAdapter = new ListBookItemAdapter(itemHolder);
							pbookList.setAdapter(itemAdapter);
						}
					}
				}
				else
				{
					// Integer.MIN_VALUE is treated as the end of the data. It shows a toast if the
					// empty view is hidden, and otherwise puts the empty view into state 0. Any
					// other error shows a retry toast or state 2 in the same way.
					if(errno == Integer.MIN_VALUE)
					{
						if(emptyView.getVisibility() != View.VISIBLE)
							Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
						else
							emptyView.setState(0);
					}
					else
					{
						if(emptyView.getVisibility() != View.VISIBLE)
							Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
						else
							emptyView.setState(2);
					}
				}
			}
			else if(what == 100105)
			{
				if(errno == 0)
				{
					// Album chunks are appended straight to the existing adapter's items rather
					// than kept in a separate cache.
					List albums = (List)obj;
					if(albums.size()>0)
					{
						PullToRefreshListView recentList = (PullToRefreshListView)pageViews.get(2);
						HolderAdapter ada = (HolderAdapter)recentList.getInnerAdapter();
						if(ada != null)
						{
							ada.holderData.items.addAll(albums);
							ada.notifyDataSetChanged();
						}
						else
						{
							CommentListAdapterFactory commentListAdapterFactory = new CommentListAdapterFactory(this,this,albums);
							HolderAdapter commentAdapter = new HolderAdapter(commentListAdapterFactory,R.layout.loadingalert);
							recentList.setAdapter(commentAdapter);
						}
					}
				}
				else
				{
					if(errno == Integer.MIN_VALUE)
					{
						if(emptyView.getVisibility() != View.VISIBLE)
							Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
						else
							emptyView.setState(0);
					}
					else
					{
						if(emptyView.getVisibility() != View.VISIBLE)
							Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
						else
							emptyView.setState(2);
					}
				}
			}
		}
		// Every reply is reported as handled.
		return true;
	}
	@Override
	public final void onReady()
	{
		// Applies the current skin to the header, its title, the window background and the back
		// button. onCreate calls it after those views are looked up.
		View header = findViewById(R.id.booklist_header);
		header.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
		TextView title = (TextView)header.findViewById(R.id.headTitle);
		title.setTextColor(SkinManager.getInstance().colors[0]);
        getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
        backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, false));
        backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, false));
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bun = getIntent().getExtras();
		// Expects the intent to carry extras; uniform_id defaults to -1 when it is absent.
		uniformId = bun.getLong("uniform_id",-1);
		bookName = bun.getString("bookname");
		author = bun.getString("author");
		setContentView(R.layout.final_recommendlayout);
		backButton = (ImageView) findViewById(R.id.headLeftBtn);
		backButton.setOnClickListener(this);
		
		titleIcon = (ImageView)findViewById(R.id.headLeftIcon);
		titleIcon.setVisibility(View.INVISIBLE);
		titleView = (TextView)findViewById(R.id.headTitle);
		titleView.setText("为我推荐");
		bannerGallery = (MyGallery)findViewById(R.id.bannergallery);
		indicator2 = (NumberIndicator)findViewById(R.id.bannerindicator);
		tabIndicator = (TextIndicator) findViewById(R.id.leaderboard_indicator);
		pager = (ViewPager) findViewById(R.id.leaderboard_pager);
		emptyView = (NetRequestEmptyView)findViewById(R.id.bsemptyview);
		emptyView.setRetryListener(this);
		// Builds one list per tab name, even though two may be removed later if no positive id
		// comes back.
		for (int i = 0; i < tabNames.length; i++)
		{
			PullToRefreshListView pullToRefreshListView = (PullToRefreshListView)getLayoutInflater().inflate(R.layout.pullrefreshlistview, null);
			pullToRefreshListView.setSelector(SkinManager.getInstance().getDrawable(32, false));
			pullToRefreshListView.setPadding(CommonUtils.dpToPx(this, 8),
					0,
					CommonUtils.dpToPx(this, 8),
					0);
			pullToRefreshListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			pullToRefreshListView.setOnItemClickListener(itemClkHdr);
			// Page 1 uses a skin drawable as its divider; the other pages drop the divider and
			// leave 30dp of spacing between rows instead.
			if(i==1)
				pullToRefreshListView.setDivider(SkinManager.getInstance().getDrawable(17, false));
			else
			{
				pullToRefreshListView.setDivider(null);
				pullToRefreshListView.setDividerHeight(CommonUtils.dpToPx(this, 30));
			}
			// Only pages 1 and 2 get pull-to-refresh callbacks.
			if(i!=0)
				pullToRefreshListView.setOnRefreshListener(this);
			pageViews.add(pullToRefreshListView);
		}
		// The empty view is attached to page 0 only, so onResponse's visibility checks follow that
		// list.
		curpageidx = 0;
		((PullToRefreshListView)pageViews.get(curpageidx)).setEmptyView(emptyView);
		ViewPagerAdapter vpadapter = new ViewPagerAdapter(pageViews);
		pager = (ViewPager) findViewById(R.id.leaderboard_pager);
		pager.setAdapter(vpadapter);
		pager.setCurrentItem(curpageidx);
		pager.setOnPageChangeListener(new RecommendForMePageListener(this));
		tabIndicator = (TextIndicator) findViewById(R.id.leaderboard_indicator);
		onReady();
		slayout = (ScrollableLinearLayout)findViewById(R.id.scrollablelayout);
		View fbl = findViewById(R.id.relatedbooks_header);
		slayout.setPanelContent(fbl, true);
		slayout.setListener(new ScrollStateListener(this));
		slayout.setFractions(0.1,0.2);
		slayout.setSlowDuration();	 
		// This must come after the slayout lookup, because applyOrientation sets its panel size.
		applyOrientation(getResources().getConfiguration().orientation);
		// Both requests report back through onResponse, each with its own request code.
		BookstoreApi.getInstance().requestBanners(6, this);
		loadData(true);
	}
	private ScrollableLinearLayout slayout;
	/**
	 * Holds the pager's pages in tab order. onResponse indexes it directly, so indices 1 and 2
	 * exist only while the three-tab layout is in place.
	 */
	List<View> pageViews = new ArrayList<View>(3);
	ViewPager pager;
	int curpageidx = 0;
	TextIndicator tabIndicator;
	private AdapterView.OnItemClickListener itemClkHdr = new ItemClickHandler(this);
	
	/**
	 * Titles for the three pages; their count sets how many lists onCreate builds.
	 */
	private final String[] tabNames = {"猜你喜欢","同作者书籍","相关书单"};
	/**
	 * Used when the book has no positive id, which leaves only the recommendation tab.
	 */
	private final String[] singleTabNames = {"猜你喜欢"};
	@Override
	public void onClick(View v)
	{
		if(v == backButton)
		{
			finish();
		}
		else if(v.getId() == R.id.cate_label)
		{
			String cate = ((TextView)v).getText().toString();
			Bundle cateArg = new Bundle();
			cateArg.putInt("bookorgtype",3);
			cateArg.putString("booktypename",cate);
			ActivityStack.getInstance().startOnTopOfClass(Ydx_BsGeneralBooksList.class, cateArg);
		}
		else if(v == emptyView)
		{
			loadData(true);
		}
	}
}
