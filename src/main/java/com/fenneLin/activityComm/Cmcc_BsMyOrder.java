/*
 * Shows the user's personalised subscriptions as an expandable group list and, below it, a
 * pull-to-refresh list of books for the selected subscription. loadOrders reads the saved
 * subscriptions; when none are saved, it requests categories and builds a default set from the
 * action 14 response. showOrders groups subscribed items by category and appends a navigation
 * group. subscribeSelected then fetches books for the child at groupPosition/childPosition. Book
 * pages (actions 402 and 10) replace the list on a pull refresh and are appended otherwise.
 * Editing happens in Cmcc_ModifyMyOrder, and a RESULT_OK reply triggers loadOrders again.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adapter.ExpandableAdapterWrapper;
import com.fenneLin.adapter.LoadMoreAdapter;
import com.fenneLin.bookstore.BookCategory;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreClient;
import com.fenneLin.bookstore.NavigationItem;
import com.fenneLin.data.SearchHistory;
import com.fenneLin.data.SubscriptionItem;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.views.ExpandableListViewExt;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.ScrollableLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Cmcc_BsMyOrder extends BookstoreCmccBase implements IndexListener
{
    PullToRefreshListView orderList;//所选订阅的书籍列表
    ExpandableListViewExt expandableList;//分组个性化订阅
	/**
	 * These indexes select the child whose books are shown. loadOrders resets both to 0, so a
	 * reload always starts from the first child of the first group.
	 */
	int groupPosition = 0;
	int childPosition = 0;
    private AdapterView.OnItemClickListener itemClickListener = new MyOrderItemClickListener(this);
    private void showOrders(List<SubscriptionItem> list)
	{
		if (list!=null) {
			int size = list.size();
			if (size>0) 
			{
				// group holds one header item per group, and groups holds that group's children at
				// the same index; the two lists must stay aligned for MyOrderGroupAdapter.
				List<List<SubscriptionItem>> groups = new ArrayList<List<SubscriptionItem>>();
				List<SubscriptionItem> group = new ArrayList<SubscriptionItem>();

				List<SubscriptionItem> male = null;
				List<SubscriptionItem> female = null;
				List<SubscriptionItem> publisher = null;
				for (int i = 0; i < size; i++) 
				{
					SubscriptionItem order = list.get(i);
					// Unsubscribed items are skipped. Category 1 and 2 each get their own group,
					// and every other category falls into the publisher group. Groups appear in
					// the order their first subscribed item is met: for categories 2, 1, 2 the
					// result is female (2 children), then male (1 child).
					if (order.subscribed) 
					{
						if (order.category==1) {
							if (male==null) {
								group.add(new SubscriptionItem(0, "男生小说", order.category));
								male = new ArrayList<SubscriptionItem>();
								groups.add(male);
							}
							male.add(new SubscriptionItem(order.id, order.name, order.category));
						}
						else if (order.category==2) {
							if (female==null) {
								group.add(new SubscriptionItem(0, "女生小说", order.category));
								female = new ArrayList<SubscriptionItem>();
								groups.add(female);
							}
							female.add(new SubscriptionItem(order.id, order.name, order.category));
						} else {
							if (publisher==null) {
								group.add(new SubscriptionItem(0, "出版精品", order.category));
								publisher = new ArrayList<SubscriptionItem>();
								groups.add(publisher);
							}
							publisher.add(new SubscriptionItem(order.id, order.name, order.category));
						}
					} 
				}
				// When the saved navigation items are not null, they are appended as the last
				// group. Each child carries category -1, the marker that subscribeSelected uses to
				// choose the navigation request.
				List<NavigationItem> recommend = SearchHistory.getNavigationItems();
				if (recommend != null)
				{
					int recommendnum = recommend.size();
					List<SubscriptionItem> Recomlist = new ArrayList<SubscriptionItem>();
					for (int i = 0; i < recommendnum; i++) {
					NavigationItem recombook = recommend.get(i);
					SubscriptionItem newbook = new SubscriptionItem(recombook.id, recombook.name, -1);
					Recomlist.add(newbook);
					}
					group.add(new SubscriptionItem(0, "精选导航", -1));
					groups.add(Recomlist);
				}
				MyOrderGroupAdapter eadapter = new MyOrderGroupAdapter(this, this, group, groups);
				ExpandableAdapterWrapper adapter = new ExpandableAdapterWrapper(eadapter, R.layout.bookstore_myorder_subitem_group, R.layout.bookstore_myorder_subitem);
				expandableList.setAdapter(adapter);
				expandableList.openGroup(groupPosition);
				expandableList.setGroupIndicator(null);
			} 
		}
	}
    
    /**
     * When no subscriptions are saved, a category request is sent and the list is built later in
     * onResponse. Otherwise the saved list is shown immediately and its first child's books are
     * requested.
     */
    private void loadOrders()
    {
    	groupPosition = 0;
		childPosition = 0;
    	List<SubscriptionItem> list = SearchHistory.getSubscriptions();
    	if (list==null) {
    		BookstoreClient.getInstance().requestCategories(this, 0);
    		showWaitView();
		}
   		else {
			showOrders(list);
			subscribeSelected();
		}
    }
    //重新加载所选订阅的书籍
    final void subscribeSelected()
    {
		// Assumes showOrders has already installed an adapter with a child at the current
		// position.
		ExpandableAdapterWrapper adapter = (ExpandableAdapterWrapper)expandableList.getExpandableListAdapter();
		SubscriptionItem order = (SubscriptionItem)adapter.getChild(groupPosition, childPosition);
		if (order.category!=-1) {
			// Passes true here, whereas unsubscribeSelected passes false. onResponse clears the
			// existing items only when its first callback parameter is true.
			BookstoreClient.getInstance().requestCategoryBooks(order.id, 3, true, this);
		}else {
			BookstoreClient.getInstance().requestNavigationBooks(order.id, true, this);
		}
		showWaitView();
    }
    //继续加载所选订阅的书籍
    private boolean unsubscribeSelected()
    {
    	ExpandableAdapterWrapper adapter = (ExpandableAdapterWrapper)expandableList.getExpandableListAdapter();
    	// Returns false while no group list exists, so onReload then skips the base reload as
    	// well.
    	if (adapter==null)
    		return false;
    	SubscriptionItem order = (SubscriptionItem)adapter.getChild(groupPosition, childPosition);
    	if (order.category!=-1) {
			BookstoreClient.getInstance().requestCategoryBooks(order.id, 3, false, this);
    	} else {
			BookstoreClient.getInstance().requestNavigationBooks(order.id, false, this);
		}
    	return true;
    }
	@Override
	public final List<BookMeta.MBookSimpleInfo> getSimilarBooks(String name, int maxCount)
	{
		// Picks random books from the loaded list whose names differ, ignoring case, from the
		// given name. It returns an empty list when no adapter exists yet.
		List<BookMeta.MBookSimpleInfo> bookList=new ArrayList<BookMeta.MBookSimpleInfo>(10);
		LoadMoreAdapter adapter =(LoadMoreAdapter)orderList.getInnerAdapter();
    	if(adapter!=null){
			// count is the last index, not the size. When it is below 10, maxCount is replaced by
			// it. For example, 5 items give count 4, so at most 4 books are returned.
			int count=adapter.innerAdapter.items.size()-1;
			if (10 > count)
				maxCount = count;
    		Random r=new Random();
    		List<BookMeta.MBookSimpleInfo> temp=new ArrayList<BookMeta.MBookSimpleInfo>();
    		int id = 0;
    		while (bookList.size() < maxCount)
    		{
    			// temp records each distinct item drawn. Once it holds count + 1 items, every item
    			// has been seen and the loop stops, even if fewer than maxCount books qualified.
    			if (temp.size() < count + 1)
    			{
    				id = r.nextInt(count+1);
    				BookMeta.MBookSimpleInfo item=(BookMeta.MBookSimpleInfo) adapter.innerAdapter.items.get(id);
        			if (!bookList.contains(item) && !item.name.equalsIgnoreCase(name))
            			bookList.add(item);
    				if (!temp.contains(item))
    					temp.add(item);
    			} else {
    				break;
    			}
    		}
    		temp.clear();
    	}
    	return bookList;
	}
	@Override
	protected final void onReload(int pos)
	{
		if (unsubscribeSelected()) {
			super.onReload(pos);
		}
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public final boolean onResponse(int action, int transactionid, Object rspobj,Object... cbParams)
 	{
		// The pull-refresh indicator is stopped before dispatching, so it ends for every response,
		// including ones the base class handles.
		orderList.onRefreshComplete();
		if (!super.onResponse(action, transactionid, rspobj)) {
			boolean fromPull = false;
	    	if (cbParams.length > 0)
				fromPull = (Boolean)cbParams[0];
			if (action==14) {
    			List<BookCategory> list=(List<BookCategory>)rspobj;
    			if (list!=null) {
					int size=list.size();
		    		if (size>0) {
						List<SubscriptionItem> mylist = new ArrayList<SubscriptionItem>();
		    			int recommend = 0 ;
		    			for (int i=0;i<size;i++) {
		    				BookCategory rec=list.get(i);
		    				SubscriptionItem booklist = new SubscriptionItem(rec.id, rec.name, rec.category);
		    				// Builds the default subscription set: the first four category 1
		    				// entries are subscribed (recommend counts 0 to 3 pass the check), and
		    				// all others start unsubscribed.
		    				if (rec.category==1 && recommend <=3) {
		    					booklist.subscribed=true;
		    					recommend++;
		    				}
							mylist.add(booklist);
		    			}
		    			// The defaults are saved, so later loadOrders calls use the stored list
		    			// instead of requesting categories again.
		    			SearchHistory.saveSubscriptions(mylist);
	    				showOrders(mylist);
	    				subscribeSelected();
		    		}
				}
    			
    		} else if (action == 402 || action==10) {
    			List<BookMeta.MBookSimpleInfo> list=(List<BookMeta.MBookSimpleInfo>)rspobj;
    			if (list!=null && list.size()>0)
        		{
        			LoadMoreAdapter adapter = (LoadMoreAdapter)orderList.getInnerAdapter();
        			if (adapter!=null) {
    					List temp=adapter.innerAdapter.items;
    					// A pull refresh replaces the current books. Otherwise the new page is
    					// appended to support loading more.
    					if (fromPull)
                			temp.clear();
    					temp.addAll(list);
    					adapter.notifyDataSetChanged();
        			}else {
    					// The first page of books creates the adapter; later pages reuse it
    					// through the branch above.
    					MyOrderBookAdapter myadapter=new MyOrderBookAdapter(Cmcc_BsMyOrder.this, this, list);
			    		LoadMoreAdapter cadapter =new LoadMoreAdapter(myadapter, R.layout.bookstore_loadmore_cmcc);
			    		orderList.setAdapter(cadapter);
        			}
    				if (fromPull)
    					orderList.setSelection(0);
        		}
    		}
		}
		return true;
	}
 	@Override
	public final boolean onViewClick(View v)
	{
		if (!super.onViewClick(v))
		{
			if (v == actionButton) {
		    	Intent intent = new Intent(this, Cmcc_ModifyMyOrder.class);
		    	// Request code 10 is matched in onActivityResult.
		    	startActivityForResult(intent, 10);
			}
		}
		return true;
	}
	@Override
	public final void onIndexChanged(int itemid)
	{
		unsubscribeSelected();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The editor returns RESULT_OK only when it saved changes, so closing it unchanged keeps
		// the current lists and selection.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			loadOrders();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.bookstore_myorder_cmcc);
	    TextView TitleView = (TextView)findViewById(R.id.TitleView);
        TitleView.setText("我的个性订阅");
        //个性化订阅列表
        expandableList = (ExpandableListViewExt)findViewById(R.id.expandableList);
		ImageView icon=new ImageView(this);
		icon.setClickable(true);
		icon.setScaleType(ImageView.ScaleType.CENTER);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the tip image spans the list width at
		// its own height.
		icon.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
		icon.setBackgroundResource(R.drawable.list_item_background);
		icon.setImageResource(R.drawable.bookstore_tip);
		expandableList.addHeaderView(icon);
        //所选订阅的书籍列表
        orderList = (PullToRefreshListView)findViewById(R.id.orderlist);
        orderList.setSelector(SkinManager.getInstance().getDrawable(32, false));
        orderList.setDivider(SkinManager.getInstance().getDrawable(17));
        orderList.setOnRefreshListener(this);
        orderList.setOnItemClickListener(itemClickListener);
        //可滚动的线性布局
	    ScrollableLinearLayout myscrollLayout=(ScrollableLinearLayout)findViewById(R.id.myorder_content);
	  	myscrollLayout.setScrollListener(new MyOrderScrollListener(this));
	  	myscrollLayout.resetScroll();
	  	myscrollLayout.setHeaderOffset(CommonUtils.dpToPx(this, 0));
	  	myscrollLayout.setScrollView(expandableList, true);
	  	myscrollLayout.setScrollFactors(0.3, 0.2);
	  	myscrollLayout.enableRebound();
	  	myscrollLayout.enableScroll();
        //设置底部
        setupBottomBar();
        
	    //set clicklistener
	    orderList.setOnItemClickListener(itemClickListener);
	    //set myexpandablelist child click action
        expandableList.setChildClickListener(new MyOrderChildClickListener(this));

		// Called last, because showOrders and subscribeSelected use expandableList and orderList
		// set up above.
		loadOrders();
	}
	
}
