/*
 * Bookstore category screen with a swipeable three-tab list (indexes 0, 1 and 2 match tabTitles)
 * above a poster gallery. onCreate builds the three pull-to-refresh pages and links the pager and
 * indicator. It then requests the category list and the gallery records. onResponse lets the base
 * class handle a response first. It then splits an action 14 category list into the three pages by
 * category value, and passes action 50 records to showGallery. onResume picks a new gallery
 * position from a seeded Random on each resume.
 */
package com.fenneLin.activityComm;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.GalleryAdapter;
import com.fenneLin.adapter.LoadMoreAdapter;
import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.bookstore.BookCategory;
import com.fenneLin.bookstore.BookstoreClient;
import com.fenneLin.data.GalleryRecord;
import com.fenneLin.model.GalleryItem;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.MyGallery;
import com.fenneLin.views.OnIndicatorChangeListener;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.ScrollableLinearLayout;
import com.fenneLin.views.TextIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Cmcc_BsCategorybooks extends BookstoreCmccBase implements OnIndicatorChangeListener
{
    ViewPager pager;
    TextIndicator indicator;
    private ScrollableLinearLayout scrollLayout;
    private MyGallery gallery;
	
	/**
	 * Page views stay in tab order; loadBooks and onResponse look them up by index, so the order
	 * must not change after onCreate.
	 */
	List<View> pageViews = new ArrayList<View>(3);
    int currentPage = 0;
    private int selectedTab = 0;
    /**构造时传入种子值，可保证每次运行程序时随机推荐的次序与上次一样*/
    private Random random = new Random(2013L);
    private final String[] tabTitles = new String[]{"男生小说","女生小说","出版精品"};
    private int orientation = -1;
    private AdapterView.OnItemClickListener itemClickListener = new CategoryItemClickListener(this);
    
	/**
	 * Converts each GalleryRecord to a GalleryItem: type 1 records use their id as the link, every
	 * other type uses target. A null or empty list leaves the gallery as it was.
	 */
	private void showGallery(List<GalleryRecord> list)
	{
		if (list!=null) {
			int size = list.size();
			if (size>0) 
			{
				final List<GalleryItem> mylist = new ArrayList<GalleryItem>(size);
				for (int i = 0; i < size; i++) {
					GalleryRecord rec = list.get(i);
					GalleryItem myrec;
					if (rec.type!=1) {
						myrec = new GalleryItem(rec.type, rec.title, rec.image, rec.target);
					} else {
						myrec = new GalleryItem(rec.type, rec.title, rec.image, rec.id);
					}
					mylist.add(myrec);
				}
				GalleryAdapter adapter = new GalleryAdapter(this, mylist);
				gallery.setGalleryAdapter(adapter);
				// Starts on the second poster when there are three or more, so that one poster is
				// visible on each side. For example, 3 records select index 1 and 2 records select
				// index 0.
				gallery.setSelection(size > 2 ? 1 : 0);
				int ori = getResources().getConfiguration().orientation;
				
			} 
		}
	}

    private void loadBooks()
    {
		// The wait view is shown only while the selected page still has no adapter, so a reload
		// after data has arrived keeps the current list on screen.
		PullToRefreshListView list = (PullToRefreshListView)pageViews.get(selectedTab);
 		LoadMoreAdapter adapter = (LoadMoreAdapter)list.getInnerAdapter();
 		if (adapter == null)
     	{
 			showWaitView();
     	}
 		BookstoreClient.getInstance().requestCategories(this, 1);
    }
    @Override
    protected final void onReload(int pos)
    {
    	super.onReload(pos);
		loadBooks();
    }

	@Override
	public final void onIndicatorChanged(int index, int ostate)
	{
		// When the tab is already current, nothing happens, so the pager is not moved to the page
		// it is already on.
		if (index != ostate)
			pager.setCurrentItem(index);
	}

    @SuppressWarnings("unchecked")
	@Override
	public final boolean onResponse(int action, int transactionid, Object rspobj, Object... cbParams)
	{
		// The base class handles the response first; only responses it returns false for are
		// handled here. The method returns true in every case.
		if (!super.onResponse(action, transactionid, rspobj)) {
			if (action == 14)
	 		{
    			if (rspobj!=null) {
    				List<BookCategory> list=(List<BookCategory>)rspobj;
    				int size=list.size();
    				if (size>0) {
						List<BookCategory> male=new ArrayList<BookCategory>();
						List<BookCategory> female=new ArrayList<BookCategory>();
						// Walking from the end means list.remove(i) never shifts an index not yet
						// visited, and add(0, ...) keeps the original order. For example, [A(1),
						// B(2), C(3), D(1)] gives male [A, D], female [B] and leaves [C] in list.
						for (int i=size-1;i>=0;i--)
						{
							BookCategory book=list.get(i);
							if (book.category==1)
								male.add(0, list.remove(i));
							else if (book.category==2)
								female.add(0, list.remove(i));
							
						}
						PullToRefreshListView list_male = (PullToRefreshListView)pageViews.get(0);
						CategoryBookAdapter adapter_male =new CategoryBookAdapter(Cmcc_BsCategorybooks.this, this, male);
						LoadMoreAdapter cadapter_m =new LoadMoreAdapter(adapter_male, R.layout.bookstore_loadmore_small_cmcc);
						list_male.setAdapter(cadapter_m);
						
						
						PullToRefreshListView list_female = (PullToRefreshListView)pageViews.get(1);
						CategoryBookAdapter adapter_female =new CategoryBookAdapter(Cmcc_BsCategorybooks.this, this, female);
						LoadMoreAdapter cadapter_f =new LoadMoreAdapter(adapter_female, R.layout.bookstore_loadmore_small_cmcc);
						list_female.setAdapter(cadapter_f);
						
						// The third page receives whatever remained in the response list itself,
						// which by now holds only categories other than 1 and 2.
						PullToRefreshListView list_all = (PullToRefreshListView)pageViews.get(2);
						CategoryBookAdapter adapter =new CategoryBookAdapter(Cmcc_BsCategorybooks.this, this, list);
						LoadMoreAdapter cadapter =new LoadMoreAdapter(adapter, R.layout.bookstore_loadmore_small_cmcc);
						list_all.setAdapter(cadapter);

					}
    			}
	 		}
			else if (action==50)
			{
				showGallery((List<GalleryRecord>)rspobj);
			}
		}
		return true;
	}


 	@Override
	public final boolean onViewClick(View v)
	{
		if (!super.onViewClick(v))
		{
			// The action button reopens the search screen through ActivityStack instead of
			// building a new Intent here.
			if (v == actionButton) {
				ActivityStack.getInstance();
		    	ActivityStack.restartOnTop(Cmcc_BsGoSearch.class);
			}
		}
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (orientation != newConfig.orientation)
		{
			int ori = newConfig.orientation;
		}
	}
	
 	@SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
	public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookstore_categorybooks_cmcc);
		//设置标题
        TextView TitleView = (TextView)findViewById(R.id.TitleView);
        TitleView.setText(getString(R.string.category_books));
        //设置海报图片
    	gallery = (MyGallery)findViewById(R.id.MyGallery);
		// All three pages share one skinned selector, one divider and the same itemClickListener.
		for (int i = 0; i < 3; i++)
		{
 			PullToRefreshListView list = (PullToRefreshListView)getLayoutInflater().inflate(R.layout.bookstore_pageview, null);
			list.setSelector(SkinManager.getInstance().getDrawable(32, false));
			list.setDivider(SkinManager.getInstance().getDrawable(17));
			list.setOnItemClickListener(itemClickListener);
			pageViews.add(list);
		}

		//初始显示的页面是第一页
		currentPage = 0;
		//填充PagerAdapter
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pageViews);

		pager = (ViewPager)findViewById(R.id.myviewpager);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(currentPage);
		pager.a(new CategoryPageChangeListener(this));
		
		indicator = (TextIndicator)findViewById(R.id.myIndicator);
		// The pager and indicator both start on currentPage. Indicator taps drive the pager
		// through onIndicatorChanged.
		indicator.setTitles(tabTitles, null, currentPage);
		indicator.setOnIndicatorChangeListener(this);
		
		scrollLayout = (ScrollableLinearLayout)findViewById(R.id.mycontent);
		scrollLayout.setScrollView(findViewById(R.id.GalleryLayout), true);
		scrollLayout.setScrollListener(new CategoryScrollListener(this));
		scrollLayout.enableScroll();
		scrollLayout.enableRebound();
		scrollLayout.setScrollFactors(0.1, 0.2);
		
        //设置底部
        setupBottomBar();
        gallery.setOnGalleryItemClickListener(new CategoryGalleryClickListener(this));
        // Books and gallery are requested separately; each response arrives independently in
        // onResponse, as action 14 or action 50.
        loadBooks();
        BookstoreClient.getInstance().requestGallery(4, this);
	}
 	@Override
    protected void onResume()
    {
    	super.onResume();
		if (orientation != getResources().getConfiguration().orientation) {
			int ori = getResources().getConfiguration().orientation;
		}
		if (gallery.getAdapter()!=null) {
			// The count comes from the gallery itself, so a position is picked only once
			// showGallery has installed an adapter. For example, with 5 posters a draw of 637
			// gives 637 % 5 = 2.
			int pos = random.nextInt(1000) % gallery.getCount();
			gallery.setSelection(pos);
		}
    }
}
