/*
 * Lets the user edit which categories are subscribed, across three multi-choice tabs (male,
 * female, publisher). onCreate loads the saved subscriptions, puts each item on the tab for its
 * category and checks the rows whose subscribed flag is set. Leaving through the back button or
 * the back key goes through saveAndExit. That method writes the list back and reports RESULT_OK to
 * the caller only when changed is true. Server responses are passed to the base class and
 * otherwise ignored.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adapter.LoadMoreAdapter;
import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.data.SearchHistory;
import com.fenneLin.data.SubscriptionItem;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.OnIndicatorChangeListener;
import com.fenneLin.views.TextIndicator;

import java.util.ArrayList;
import java.util.List;

public class Cmcc_ModifyMyOrder extends BookstoreCmccBase implements OnIndicatorChangeListener
{
	/**
	 * The tab lists hold the same SubscriptionItem objects as this list, so changes made to an
	 * item through a tab are part of what saveAndExit stores.
	 */
	List<SubscriptionItem> orders;
    private ViewPager pager;
    TextIndicator indicator;
	
	List<View> pageViews = new ArrayList<View>(3);
    int currentPage = 0;
    private final String[] tabTitles = new String[]{"男生小说","女生小说","出版精品"};
    /**
     * Read only by saveAndExit within this class; it is package-visible.
     */
    boolean changed = false;
    private AdapterView.OnItemClickListener itemClickListener = new ModifyOrderItemClickListener(this);
    private void saveAndExit()
    {
    	// Without a change, the activity finishes with no result set, and Cmcc_BsMyOrder then
    	// skips its reload.
    	if (changed)
    	{
    		SearchHistory.saveSubscriptions(orders);
			setResult(RESULT_OK);
    	}
    	finish();
    }

	@Override
    protected final void onReload(int pos)
    {
    	super.onReload(pos);
    }

	@Override
	public final void onIndicatorChanged(int index, int ostate)
	{
		if (index != ostate)
			pager.setCurrentItem(index);
	}

	@Override
	public final boolean onResponse(int action, int transactionid, Object rspobj, Object... cbParams)
	{
		// The base class result is ignored; this screen adds no handling of its own and always
		// returns true.
		if (super.onResponse(action, transactionid, rspobj))
		{
			
		}
		return true;
	}


 	@Override
	public final boolean onViewClick(View v)
	{
		// Handles only the back button and does not call super.onViewClick, so no other base-class
		// button is acted on here.
		if (v == backButton)
			saveAndExit();
		return true;
	}

 	@SuppressWarnings("rawtypes")
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookstore_modifymyorder_cmcc);
		//设置标题
        TextView TitleView = (TextView)findViewById(R.id.TitleView);
        TitleView.setText("修改订阅");
		for (int i = 0; i < 3; i++)
		{
			ListView list = (ListView)getLayoutInflater().inflate(R.layout.bookstore_pageview_order, null);
			// Multiple-choice mode lets several rows on a tab show as checked at the same time,
			// matching multiple subscriptions.
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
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
		pager.a(new ModifyOrderPageChangeListener(this));
		
		indicator = (TextIndicator)findViewById(R.id.myIndicator);
		indicator.setTitles(tabTitles, null, currentPage);
		indicator.setOnIndicatorChangeListener(this);

        //设置底部
        setupBottomBar();
        
        orders = SearchHistory.getSubscriptions();
        // With a null or empty list the pages get no adapters and stay blank.
        if (orders != null)
        {
        	List<SubscriptionItem> temp_male = new ArrayList<SubscriptionItem>();
        	List<SubscriptionItem> temp_female = new ArrayList<SubscriptionItem>();
        	List<SubscriptionItem> temp_publisher = new ArrayList<SubscriptionItem>();
        	int size = orders.size();
        	if (size > 0)
        	{
            	for (int i = 0; i < size; i++)
            	{
            		SubscriptionItem order = orders.get(i);
            		if (order.category == 1)
            		{
           				temp_male.add(order);
            		}
            		else if (order.category == 2)
            		{
           				temp_female.add(order);
            		}
            		else
            		{
           				temp_publisher.add(order);
            		}
            	}
            	
            	ListView male_list = (ListView)pageViews.get(0);
            	ModifyOrderListAdapter adpter1 = new ModifyOrderListAdapter(this, this, temp_male);
            	LoadMoreAdapter adapter1 = new LoadMoreAdapter(adpter1, R.layout.bookstore_modifymyorder_cmcc_item);
            	male_list.setAdapter(adapter1);
            	int size1 = temp_male.size();
            	// Check states are set after setAdapter, with position i matching index i of the
            	// tab's list.
            	for (int i = 0; i < size1; i++)
            	{
            		SubscriptionItem order = temp_male.get(i);
            		male_list.setItemChecked(i, order.subscribed);
            	}

            	ListView female_list = (ListView)pageViews.get(1);
            	ModifyOrderListAdapter adpter2 = new ModifyOrderListAdapter(this, this, temp_female);
            	LoadMoreAdapter adapter2 = new LoadMoreAdapter(adpter2, R.layout.bookstore_modifymyorder_cmcc_item);
            	female_list.setAdapter(adapter2);
            	int size2 = temp_female.size();
            	for (int i = 0; i < size2; i++)
            	{
            		SubscriptionItem order = temp_female.get(i);
            		female_list.setItemChecked(i, order.subscribed);
            	}

            	ListView publisher_order = (ListView)pageViews.get(2);
            	ModifyOrderListAdapter adpter3 = new ModifyOrderListAdapter(this, this, temp_publisher);
            	LoadMoreAdapter adapter3 = new LoadMoreAdapter(adpter3, R.layout.bookstore_modifymyorder_cmcc_item);
            	publisher_order.setAdapter(adapter3);
            	int size3 = temp_publisher.size();
            	for (int i = 0; i < size3; i++)
            	{
            		SubscriptionItem order = temp_publisher.get(i);
            		publisher_order.setItemChecked(i, order.subscribed);
            	}
        	}
        }
	}
 	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean param;
		// Every back key event saves and exits, with no repeat-count check; other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveAndExit();
			param = true;
		}
		else
			param = super.onKeyDown(keyCode, event);
		return param;
	}
}
