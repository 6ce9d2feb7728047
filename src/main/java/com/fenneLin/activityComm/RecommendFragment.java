/*
 * Builds the recommendation tab, made of a header with a rotating title and buttons, an
 * auto-scrolling banner gallery, a three-tab bar, a navigation list and a book list. onCreateView
 * wires the views, shows cached banners and requests fresh banners and the default topic.
 * onResponse routes each result by stamp to setBanners, to showNavigation, or to the books of the
 * current navigation entry. topicSets holds one set per top tab and is filled by the first
 * navigation response. Each set keeps its entries and selected index, so returning to a tab reuses
 * them without a new request.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.fenneLin.adapter.BookListAdapter;
import com.fenneLin.adapter.CoverAdapter;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.NaviHolder;
import com.fenneLin.adapter.UnderlineTextHolder;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookListItem;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.model.MenuItem;
import com.fenneLin.stats.Analytics;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.CustomTab;
import com.fenneLin.views.MyGallery;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.NumberIndicator;
import com.fenneLin.views.TabListener;
import com.fenneLin.views.TextRotator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

@SuppressWarnings("deprecation")
public final class RecommendFragment extends BaseFragment
implements TabListener, View.OnClickListener, ResponseListener
{
   /**
    * The package-visible fields below are read by the banner and navigation listeners.
    */
   TextView bannerTitle;
   NumberIndicator indicator;
   MyGallery banner;
   Activity activity;
   /**
    * Set by selectNavItem to the topic name, a dash and the entry name; NavItemClickListener logs
    * it.
    */
   String navTitle;
   private View rootView,contentView,tabBar;
   private ImageView searchButton,appEntryButton;
   private CustomTab topTab;
   private View headerView;
   private NetRequestEmptyView emptyView;
   private ListView bookListView,navListView;
   /**
    * The selected navigation entry within the current topic set, not the top tab index.
    */
   private int currentTab = 0;
   /**
    * Indexed by top tab; stays null until showNavigation receives a name/id map list.
    */
   private List<DataMeta.MBookTopicSet> topicSets;
   private TextRotator titleBinder;

   /**
    * Starts at -1 so the first real orientation always counts as a change.
    */
   private int orientation = -1;
   private List<View> tabViews = new ArrayList<View>();
   private Random random = new Random(2013L);


   @Override
   public void onCreate(Bundle savedInstanceState)
   {
	   super.onCreate(savedInstanceState);
	   // Cached here because the listeners and adapters created later need it.
	   activity = this.getActivity();
   }
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
	   rootView = inflater.inflate(R.layout.main_tab_recommend, null);
	   headerView = rootView.findViewById(R.id.topBar);

	   appEntryButton = (ImageView)headerView.findViewById(R.id.appbutton);
	   appEntryButton.setOnClickListener(this);
	   appEntryButton.setVisibility(View.VISIBLE);
	   searchButton = (ImageView)headerView.findViewById(R.id.chaxun);
	   searchButton.setOnClickListener(this);
	   searchButton.setVisibility(View.VISIBLE);
	   // For three channel keys the app button is hidden; INVISIBLE keeps its space in the header.
	   if(OnlineParams.KChannelKey.equalsIgnoreCase("samsung") || OnlineParams.KChannelKey.equalsIgnoreCase("wostore") || OnlineParams.KChannelKey.equalsIgnoreCase("anzhi"))
		   appEntryButton.setVisibility(View.INVISIBLE);
	   navListView = (ListView)rootView.findViewById(R.id.navigation);
	   // Stays hidden until showNavigation has at least one entry to show.
	   navListView.setVisibility(View.GONE);
	   bookListView = (ListView)rootView.findViewById(R.id.listview);
	   emptyView = (NetRequestEmptyView)rootView.findViewById(R.id.empty);
	   emptyView.setRetryListener(this);
	   // Shows while the book list has no rows; a tap on it is handled as a retry in onClick.
	   bookListView.setEmptyView(emptyView);
	   contentView = rootView.findViewById(R.id.bookvane);
	   topTab = (CustomTab)rootView.findViewById(R.id.tabs);
	   topTab.setTabListener(this);
	   tabBar = rootView.findViewById(R.id.shuchengTop1);

	   bannerTitle = (TextView)rootView.findViewById(R.id.recBookTitle);
	   banner =  (MyGallery)rootView.findViewById(R.id.mygallery);
	   indicator = (NumberIndicator)rootView.findViewById(R.id.indicator);

	   TextSwitcher title = (TextSwitcher)headerView.findViewById(R.id.titleText);
	   this.titleBinder = new TextRotator();
	   this.titleBinder.setTextSize(getResources().getDimension(R.dimen.topbar_title_size)).setTextColor2(SkinManager.getInstance().colors[0], false)
     	 .useSlideAnimation().setup(title, OnlineParams.iBookVaneTitleList);
	   String[] tabs = new String[] {"综合", "分类", "品牌"};
	   int[] icons = new int[] {R.drawable.shucheng_mid_icon0, R.drawable.shucheng_mid_icon1, R.drawable.shucheng_mid_icon2};
	   topTab.setupTabs(tabs, icons, 0, 0, true); 
	   // reset touches the header, the buttons, titleBinder and the tabs, so it must run after all
	   // of them are set up.
	   reset();

	   navListView.setOnItemClickListener(new NavItemClickListener(this));
	   banner.setOnItemClickCallback(new BannerClickListener(this));
	   banner.setOnItemSelectedCallback(new GalleryScrollListener(this));


		int mOrientation = getResources().getConfiguration().orientation;
		setGalleryLayout(mOrientation);
		// -1 requests the default recommendation; topicSets is still null here, so no cache is
		// checked.
		loadTopic(-1);

	   // Cached banners show at once; the request that follows replaces them and saves the new
	   // list when it succeeds.
	   List<DataMeta.MRecBanner> cachedBooks = Config.GetGloabRecBooksData();
	   if(cachedBooks != null)
		   setBanners(cachedBooks);
	   BookstoreApi.getInstance().requestBanners(1, this);
	   return rootView;
   }
/**
 * Turns banner records into gallery MenuItems. The ad type decides what goes in extra: type 1 gets
 * a Long id, type 4 an int id and any other type the ad URL, which matches the casts in
 * BannerClickListener. A null or empty list leaves the gallery unchanged.
 */
private void setBanners(List<DataMeta.MRecBanner> recommendBooks)
   {
	if(recommendBooks != null)
	{
		int size = recommendBooks.size();
		if(size >0)
		{
			indicator.setCount(size);
			List<MenuItem> books = new ArrayList<MenuItem>(size);
			for(int i=0;i<size;i++)
			{
				DataMeta.MRecBanner bann = recommendBooks.get(i);
				MenuItem ittem;
				if(bann.iAdType == 1)
					ittem = new MenuItem(bann.iAdType,bann.iName,bann.iBannerUrl,bann.iId);
				else if(bann.iAdType == 4)
					ittem = new MenuItem(bann.iAdType,bann.iName,bann.iBannerUrl,(int)bann.iId);
				else  ittem = new MenuItem(bann.iAdType,bann.iName,bann.iBannerUrl,bann.iAdUrl);
				// BannerClickListener reads timestamp as the book update time, state as the
				// download switch for code 3, and level as the bookstore.
				ittem.timestamp =  bann.iOrgId;
				ittem.tag = bann.iRecWord;
				ittem.state = bann.iSubType; 
				ittem.level = bann.iBookStore;
				books.add(ittem);
			}
			// The first call creates the adapter; later calls swap its contents in place.
			CoverAdapter adapter = (CoverAdapter)banner.getAdapter();
			if(adapter == null){
				adapter = new CoverAdapter(activity,books);
				banner.setAdapter(adapter);
			}
			else{
				adapter.books.clear();
				adapter.books.addAll(books);
				adapter.notifyDataSetChanged();
			}
			// Three or more banners start on the third one, so 5 banners select index 2 and 2
			// banners select index 0.
			banner.setSelection(size>2?2:0);
		}
	}
   }
   @Override
   public void onHiddenChanged(boolean hidden)
   {
	   super.onHiddenChanged(hidden);
	   // The title rotation pauses while the fragment is hidden and resumes when it is shown
	   // again.
	   if(hidden){
		   titleBinder.stop();
	   }
	   else {
		   titleBinder.advance();
	   }
   }
   @Override
   public void onConfigurationChanged(Configuration newConfig)
   {
	   super.onConfigurationChanged(newConfig);   
	   int newOrientation = newConfig.orientation;
	   // The layout is redone only when the orientation actually changes.
	   if(orientation != newOrientation)
		   setGalleryLayout(newOrientation);
   }
   
   private void setGalleryLayout(int orientation)
   {
	   this.orientation = orientation;
	   // The size is 480 by 140 dp in either orientation, converted to pixels for the screen
	   // density.
	   int width = CommonUtils.dpToPx(activity, 480.0f);
	   int height = CommonUtils.dpToPx(activity, 140.0f);
	   banner.setItemSize(width,height);
   }

	/**
	 * Shows the navigation entries for the current tab. When naviList is given, one topic set is
	 * appended per map from its "name" and "id". The entries are then stored on the selected tab's
	 * set, and that set's saved index is restored and selected.
	 */
	private void showNavigation(List<BookListItem> iNavilist,List<Map<String,Object>> naviList)
	{
		if(iNavilist != null && iNavilist.size() > 0)
		{
			navListView.setVisibility(View.VISIBLE);
			if(topicSets == null)
				topicSets = new ArrayList<DataMeta.MBookTopicSet>();
			// loadTopic passes null when it reuses cached entries, so the topic sets are not
			// appended twice.
			if(naviList != null){
				int size = naviList.size();
				for(int i=0;i<size;i++)
				{
					Map<String,Object> map = naviList.get(i);
					DataMeta.MBookTopicSet topic = new DataMeta.MBookTopicSet();
					topic.iName = (String)map.get("name");
					topic.iId = (Integer)map.get("id");
					topicSets.add(topic);
				}
			}
			DataMeta.MBookTopicSet topyItem = getCurrentTopicSet();
			// Storing the entries on the set lets loadTopic reuse them when this tab is shown
			// again.
			topyItem.iNavilist = iNavilist;
			currentTab = topyItem.iCurIndex;
			int sz = topyItem.iNavilist.size();
			List<DataMeta.MNavItem> data = new ArrayList<DataMeta.MNavItem>();
			for(int i=0;i<sz;i++)
			{
				BookListItem n = topyItem.iNavilist.get(i);
				DataMeta.MNavItem item = new DataMeta.MNavItem(n.id, n.name, -1);
				data.add(item);
			}
			UnderlineTextHolder adapter = new UnderlineTextHolder(activity, data);
			HolderAdapter holderAdapter = new HolderAdapter(adapter,R.layout.under_line_tab_view);
			holderAdapter.setMode(currentTab);
			navListView.setAdapter(holderAdapter);
			navListView.setSelection(currentTab); 
			// Shows the entry's cached books, or requests them.
			selectNavItem(currentTab); 
		}
	}
	/**
	 * Returns null before any topic set exists; otherwise the selected tab index must be within
	 * topicSets.
	 */
	private DataMeta.MBookTopicSet getCurrentTopicSet()
	{
		if(topicSets == null)
			return null;
		int index = topTab.getSelectedIndex();
		DataMeta.MBookTopicSet topyItem = topicSets.get(index);
		return topyItem;
	}
	/**
	 * With cached entries for the current tab, it shows them and sends no request. Otherwise it
	 * hides the navigation, clears the shown books when topId is a real id, and requests the
	 * synthesized recommendation for topId.
	 */
	private void loadTopic(int topId)
	{
		if(topicSets != null)
		{
			DataMeta.MBookTopicSet topyItem = getCurrentTopicSet();
			if(topyItem.iNavilist != null)
			{
				showNavigation(topyItem.iNavilist,null);
				return;
			}
		}
		// On the first load (-1) no books are shown yet, so there is nothing to clear.
		if(topId != -1)
		{
			navListView.setVisibility(View.GONE);
			BookListAdapter adapter = (BookListAdapter)bookListView.getAdapter();
			if(adapter != null){
				adapter.holderData.items = null;
				adapter.notifyDataSetChanged();
			}
		}
		BookstoreManager.getInstance().requestSynthesizeRecommend(topId, 0, false, 20, false, this);
	}
	/**
	 * Makes entry index current in both the set and currentTab, builds navTitle and shows the
	 * entry's books. If no books are cached, it empties the list, puts emptyView in state 1 and
	 * requests books by the entry id. The 413 response stores those books and calls back here, and
	 * this time the cached branch runs.
	 */
	final void selectNavItem(int index)
	{
		// Cleared first, so an early return leaves no stale label for the click logger.
		navTitle = null;
		DataMeta.MBookTopicSet topyItem = getCurrentTopicSet();
		if(topyItem == null)
			return;
		List<BookListItem> iNavilist = topyItem.iNavilist;
		// An out-of-range index is ignored; index 5 with 3 entries returns and keeps the current
		// selection.
		if(iNavilist == null || index >= iNavilist.size())
			return;
		navTitle = topyItem.iName;
		navTitle+="-";
		topyItem.iCurIndex = index;
		currentTab = index;
		HolderAdapter adap = (HolderAdapter)navListView.getAdapter();
		adap.setMode(currentTab);
		adap.notifyDataSetChanged();
		BookListItem navItem = iNavilist.get(index);
		navTitle+=navItem.name;
		if(navItem.books == null || navItem.books.size() <= 0)
		{
			emptyView.setState(1);
			BookListAdapter bookAdapter = (BookListAdapter)bookListView.getAdapter();
			if(bookAdapter != null){
				bookAdapter.holderData.items = null;
				bookAdapter.notifyDataSetChanged();
			}
			int iType = navItem.id;
			BookstoreManager.getInstance().requestRecommendById(iType, false, 0, 30, this);
		}
		else{
			// The books are grouped according to the selected top tab before display.
			List data = BookListAdapter.groupBooks(navItem.books, topTab.getSelectedIndex());
			BookListAdapter bookAdapter = (BookListAdapter)bookListView.getAdapter();
			if(bookAdapter == null){
				NaviHolder holder = new NaviHolder(activity, data);
				holder.payload = " 风向标注 ";
				bookAdapter = new BookListAdapter(holder);
				bookListView.setAdapter(bookAdapter);
			}
			else{
				bookAdapter.holderData.items = data;
				bookAdapter.notifyDataSetChanged();
			}
			// Each switch scrolls the book list back to the top.
			bookListView.setSelection(0);
		}
	}
   @Override
   public void TabChanged(int tabindex, int lastIndex)
   {
	   // Recolours the tab bar for the new tab. Before topicSets exists only the colour changes;
	   // after that, the tab's topic is loaded by its id.
	   if(tabindex != lastIndex)
	   {
		   if(tabindex == 0)
			   tabBar.setBackgroundColor(0xFF837BD5);
		   else if(tabindex == 1) 
			   tabBar.setBackgroundColor(0xFF6094D6);
		   else if(tabindex == 2) 
			   tabBar.setBackgroundColor(0xFF5CADAD);
		   if(topicSets != null)
			   loadTopic(topicSets.get(tabindex).iId);
	   }
   }
   @Override
   public void MoreMenuClicked() {
   }

   @Override
   public void onResume()
   {
	   super.onResume();
	   // The title rotator runs only while the fragment is visible; the banner auto-scroll starts
	   // and stops either way.
	   if(isVisible())
		   this.titleBinder.advance();
	   banner.startAutoScroll();
   }
   @Override
   public void onPause()
   {
	   super.onPause();
	   if(isVisible())
		   this.titleBinder.stop();
	   banner.stopAutoScroll();
   }
   @Override
   public void onClick(View v)
   {
	   // The two header buttons are matched by identity. Any other TextView or ImageView must
	   // carry an MBookSimpleInfo under the bookobject tag. A tap on emptyView retries, loading
	   // the current tab's topic or the default one.
	   if(v == appEntryButton)
	   {
		   ActivityStack.getInstance().restartOnTop(TaskReadWebView.class);
		   Analytics.logAppDownClick(activity, "应用推荐入口");
	   }else if(v == searchButton)
	       ActivityStack.getInstance().restartOnTop(Cmcc_BsGoSearch.class);
	   else if(v instanceof TextView || v instanceof ImageView){
		    BookMeta.MBookSimpleInfo book = (BookMeta.MBookSimpleInfo)v.getTag(R.id.bookobject);
			Bundle b = new Bundle();
			b.putParcelable("bookinfo", book);
			Intent intent = new Intent(activity,Ydx_BsBookDetail_v2.class);
			intent.putExtras(b);
			startActivity(intent);
	   }else if(v == emptyView){
		  if(topicSets != null){
			   int index = topTab.getSelectedIndex();
		       loadTopic(topicSets.get(index).iId); 
		  }else
		   loadTopic(-1);
	   }
   }
		
/**
 * A failed response with stamp 100050 is ignored, so cached banners stay; any other failure puts
 * emptyView in state 2. On success, 100050 saves and shows banners, 412 brings navigation entries
 * with the topic maps in pl[0], and 413 brings books for the current entry. The method always
 * returns true.
 */
@SuppressWarnings("unchecked")
@Override
public boolean onResponse(int stamp, int ret, Object data, Object... pl)
{
	if(ret != 0)
	{
		if(stamp != 100050) 
			emptyView.setState(2);
		else return true;;
	}else{
		if(stamp == 100050)
		{
			Config.SaveGloabRecBooksData((List<DataMeta.MRecBanner>)data);
			setBanners((List<DataMeta.MRecBanner>)data);
		}else if(stamp == 412)
			showNavigation((List<BookListItem>)data,(List<Map<String,Object>>)pl[0]);
		else if(stamp == 413)
		{
			 DataMeta.MBookTopicSet topyItem = getCurrentTopicSet();
			 if(topyItem != null && topyItem.iNavilist != null){
				 // The books attach to the entry saved as current, so the reselect below finds
				 // them cached.
				 BookListItem item = topyItem.iNavilist.get(topyItem.iCurIndex);
				 item.books = (List)data;
				 selectNavItem(topyItem.iCurIndex);
			 }
		}
	}
	return true;
}
@Override
public void reset()
{
	// Reapplies the skin drawables and the day or night colours to the header, banner caption,
	// indicator, buttons and tabs.
	rootView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
	headerView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
	titleBinder.setTextColor2(SkinManager.getInstance().colors[0], true);

	if(Config.ReaderSec.iNightmode)
	{
		bannerTitle.setTextColor(0xFF949494);
		indicator.setNormalColor(0xFF949494);
	}else{
		bannerTitle.setTextColor(Color.WHITE);
		indicator.setNormalColor(Color.WHITE);
	}
	int iSize = tabViews.size();
	for(int i=0;i<iSize;i++)
	{
		View acV = tabViews.get(i);
		acV.setVisibility(Config.ReaderSec.iNightmode?View.VISIBLE:View.GONE);
	}
	appEntryButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, false));
	appEntryButton.setImageDrawable(SkinManager.getInstance().getDrawable(37, false));
	searchButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(34, false));
	searchButton.setImageDrawable(SkinManager.getInstance().getDrawable(40, false));
	int count = topTab.getTabCount();
	for(int i=0;i<count;i++){
		LinearLayout l = (LinearLayout)topTab.getChildAt(i);
		// Each tab's background is the first tab background's id plus the tab index, so these
		// resource ids must be consecutive.
		l.setBackgroundResource(R.drawable.shucheng_mid_button0_bg+i);
		if(Config.ReaderSec.iNightmode)
			((TextView)l.getChildAt(0)).setTextColor(0xFFC4C4C4);
		else
			((TextView)l.getChildAt(0)).setTextColor(Color.WHITE);
	}
	// Redraws the rows of both lists with the new skin.
	bookListView.invalidateViews();
	navListView.invalidateViews();
}
}
