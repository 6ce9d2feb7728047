/*
 * Lists book categories in two tabs, finished and serialized, each tab a ListView paged by a
 * ViewPager and selected through a TextIndicator. loadTab requests the catalog for the current
 * page's channel. onResponse reads the channel type from objects[0] to find the page, then either
 * builds that page's adapter or replaces its items. The CnetBookApi instance is cleared when the
 * activity is destroyed.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.bookstore.CnetBookApi;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.DimensionListener;
import com.fenneLin.views.TextIndicator;

import java.util.ArrayList;
import java.util.List;

public class Cnet_BsCategory extends BookstoreCnetBase implements DimensionListener  {
	List<View> pageViews=new ArrayList<>(2);//完本和连载页面
	int currentPage=0;//默认完本
	private AdapterView.OnItemClickListener itemClickListener=new BookTypeClickListener(this);
	private final String[] tabTitles={"完本","连载"};//两个tab
	TextIndicator indicator;//完本和连载的指示
	private ViewPager viewPager;//完本和连载翻页
	/**
	 * Page 1 requests channel type 4 and page 0 type 1. The loading view appears only while the
	 * page has no adapter, so repeat loads refresh without it.
	 */
	final void loadTab(){
		ListView lv=(ListView)pageViews.get(currentPage);
		HolderAdapter lstAdp=(HolderAdapter)lv.getAdapter();
		if(lstAdp==null){
			this.showLoading();
		}
		int type=currentPage==1?4:1;
		CnetBookApi.getInstance().queryChannelCatalog(type, this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boostorecnet_categorylayout);
		
		// One ListView is built per tab title, so pageViews index matches tab index.
		for(int i=0;i<tabTitles.length;++i){
			//初始化ListView
			ListView listView2=(ListView)getLayoutInflater().inflate(R.layout.boostorecnet_essential_classification_itemlistview, null);
			listView2.setSelector(SkinManager.getInstance().getDrawable(32, false));
			listView2.setDivider(SkinManager.getInstance().getDrawable(17));
			listView2.setOnItemClickListener(itemClickListener);
			pageViews.add(listView2);
		}
		currentPage=0;
		ViewPagerAdapter mPagerAdapter = new ViewPagerAdapter(pageViews);
		viewPager=(ViewPager) findViewById(R.id.h_viewpager);
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setCurrentItem(currentPage);
		viewPager.setOnPageChangeListener(new CategoryPageListener(this));
		indicator=(TextIndicator)findViewById(R.id.indicator);
		indicator.setTitles(tabTitles, null, currentPage);
		indicator.setDimensionListener(this);
		this.initViews();
		loadTab();
	}
	@Override
	public final void onDimensionsChanged(int newDimension, int oldDimension) {
		if (newDimension==oldDimension)return;
		viewPager.setCurrentItem(newDimension);
	}
	@Override
	public final boolean onResponse(final int result, final int requestFrom, final Object obj, Object... objects) {
		// Responses without extra objects are ignored entirely, including the base handling.
		// Otherwise, the base class gets the first chance and this method handles only what it
		// does not consume.
		if(objects.length>0&&!super.onResponse(result, requestFrom, obj)){
			int type=(Integer)objects[0];
			if(obj!=null){
				List btypes=(List)obj;
				if(btypes!=null&&btypes.size()>0){
					// Maps type 4 back to page 1 and anything else to page 0, mirroring loadTab.
					int pagei=type==4?1:0;
					ListView listView=(ListView)pageViews.get(pagei);
					HolderAdapter mAdapter=(HolderAdapter)listView.getAdapter();
					if(mAdapter==null){
						BookTypeAdapter adapter=new BookTypeAdapter(this,this,btypes);
						mAdapter=new HolderAdapter(adapter, R.layout.boostorecnet_essential_classification_item);
						listView.setAdapter(mAdapter);
					}else{
						// Existing items are cleared before adding, so a repeated load replaces
						// the list instead of duplicating it.
						List existBtypes=mAdapter.holderData.items;
						existBtypes.clear();
						existBtypes.addAll(btypes);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		return true;
	}
	@Override
	protected void onDestroy(){
		// The API instance is cleared before the base teardown runs.
		CnetBookApi.clearInstance();
		super.onDestroy();
	}
}
