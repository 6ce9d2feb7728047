/*
 * Shows ranked book lists, with a collapsible panel of categories and a drop-down sort picker.
 * Startup calls reloadBooks; its category reply, handled in onResponse under type 14, builds the
 * two-level navigation through setupNavAdapter and can preselect a group and child from the
 * intent's category name. showSelectedCategory then shows that category's cached books or requests
 * its first page. Book replies (type 402 or 10) go through showBookList, which stores them on the
 * selected MNavItem so switching back reuses them. groupIndex, childIndex and sortIndex are the
 * shared selection that every request reads.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.adapter.ListBookItemAdapter;
import com.fenneLin.adapter.ExpandableAdapter;
import com.fenneLin.adapter.NaviHolder;
import com.fenneLin.adapter.NavItemHolder;
import com.fenneLin.bookstore.BookIdentity;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.bookstore.ItemCounter;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.Logger;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.ExpandableListViewExt;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.ScrollableLinearLayout;
import com.fenneLin.views.TintDrawable;

import java.util.ArrayList;
import java.util.List;

public class Cmcc_BsRankingBooks extends BookstoreCmccBase implements IndexListener{
	
	/**
	 * Sort choices in picker order. The position in this list is what sortIndex holds, and each
	 * entry's index is the value sent with ranking requests. The picker's five rows are tagged 0
	 * to 4 to match these positions.
	 */
	private static List<IndexedLabel> sortTypes = new ArrayList<IndexedLabel>(5);
	static{
		sortTypes.add(new IndexedLabel(5, "搜索榜"));
		sortTypes.add(new IndexedLabel(7, "人气榜"));
		sortTypes.add(new IndexedLabel(3, "畅销榜"));
		sortTypes.add(new IndexedLabel(6, "下载榜"));
		sortTypes.add(new IndexedLabel(2, "点击榜"));
	}
	private ScrollableLinearLayout slidingLayout;
	PullToRefreshListView bookListView;
	ExpandableListViewExt navListView;
	private NetRequestEmptyView emptyView;
	private String requestCategory;
	private TextView titleText, categoryText, sortText;
	
	/**
	 * sortIndex 2 starts on the third entry, which sends 3. groupIndex and childIndex locate the
	 * selected category in the navigation adapter.
	 */
	int sortIndex = 2, groupIndex = 0, childIndex = 0;
	/**
	 * Set from the intent: true makes reloadBooks send 0, false sends 1.
	 */
	private boolean useDefaultOrder = false;
	/**
	 * Splits the flat category list into up to three groups by iParentType: 1, 2 and everything
	 * else. Groups appear in the order their first member is met, so a list that starts with type
	 * 2 puts that group first; each header is built with id 0. Null or empty input leaves the
	 * navigation untouched. groupIndex must name a group that was built, since it is selected and
	 * opened here.
	 */
	private void setupNavAdapter(List<DataMeta.MNavItem> items){
		if(items != null){
			int size = items.size();
			if(size > 0){
				List<List<?>> filterItems = new ArrayList<List<?>>();
				List<DataMeta.MNavItem> parents = new ArrayList<DataMeta.MNavItem>();
				List<DataMeta.MNavItem> male = null, female = null, publish = null;
				for(int i = 0; i < size; i++){
					DataMeta.MNavItem item = items.get(i);
					if(item.iParentType == 1){
						if(male == null){
							parents.add(new DataMeta.MNavItem(0, "原创男频", item.iParentType));
							male = new ArrayList<DataMeta.MNavItem>();
							filterItems.add(male);
						}
						male.add(new DataMeta.MNavItem(item.iId, item.iItemName, item.iParentType));
					}else if(item.iParentType == 2){
						if(female == null){
							parents.add(new DataMeta.MNavItem(0, "原创女频", item.iParentType));
							female = new ArrayList<DataMeta.MNavItem>();
							filterItems.add(female);
						}
						female.add(new DataMeta.MNavItem(item.iId, item.iItemName, item.iParentType));
					}else{
						if(publish == null){
							parents.add(new DataMeta.MNavItem(0, "出版图书", item.iParentType));
							publish = new ArrayList<DataMeta.MNavItem>();
							filterItems.add(publish);
						}
						publish.add(new DataMeta.MNavItem(item.iId, item.iItemName, item.iParentType));
					}
				}
				
				NavItemHolder holdData = new NavItemHolder(Cmcc_BsRankingBooks.this, parents, filterItems);
				ExpandableAdapter holderData = new ExpandableAdapter(holdData);
				// Highlights the current child and expands its group so the selected category
				// shows when the panel opens.
				holderData.setSelection(groupIndex, childIndex);
				navListView.setAdapter(holderData);
				navListView.openGroup(groupIndex);
				navListView.setGroupIndicator(null);
			}
		}
	}
	private IndexedLabel currentSortType(){
		return sortTypes.get(sortIndex);
	}
	/**
	 * Resets the selection to the first child of the first group, then fetches the category list
	 * again, which rebuilds the navigation and reloads the books.
	 */
	private void reloadBooks(){
		groupIndex = childIndex = 0;
		BookstoreManager.getInstance().requestRankingTypes(Cmcc_BsRankingBooks.this, useDefaultOrder ? 0 : 1);
	}
	// Drops the cached book lists of every category
	static void clearBookLists(Cmcc_BsRankingBooks books){
		// Does nothing before the navigation adapter exists. Otherwise it nulls every child's
		// cached list, so the next showSelectedCategory requests fresh data.
		ExpandableAdapter holdData = (ExpandableAdapter) books.navListView.getExpandableListAdapter();
		if(holdData != null){
			int size = holdData.holderData.children.size();
			for(int i = 0; i < size; i++){
				List<?> children = holdData.holderData.children.get(i);
				int count = children.size();
				for(int j = 0; j < count; j++){
					((DataMeta.MNavItem) children.get(j)).iBookList = null;
				}
			}
		}
	}
	/**
	 * Updates both header labels for the current selection. It then shows the cached books, or,
	 * when none are cached, blanks the list and requests the first page with the flag true. Does
	 * nothing until the navigation adapter is set.
	 */
	final void showSelectedCategory(){
		@SuppressWarnings("unchecked")
		ExpandableAdapter holderdata = (ExpandableAdapter) navListView.getExpandableListAdapter();
		if(holderdata != null){
			DataMeta.MNavItem navItem = (DataMeta.MNavItem) holderdata.getChild(groupIndex, childIndex);
			IndexedLabel sortType = currentSortType();
			
			categoryText.setText(navItem.iItemName);
    		sortText.setText(sortType.label);
			if(navItem.iBookList == null){
				ListBookItemAdapter existsAdapter = (ListBookItemAdapter) bookListView.getInnerAdapter();
				if(existsAdapter != null){
					// Clearing first keeps the previous category's books off screen while the
					// request is pending.
					existsAdapter.host.items = null;
					existsAdapter.notifyDataSetChanged();
				}
				BookstoreManager.getInstance().requestRanking(navItem.iId, sortType.index, true, Cmcc_BsRankingBooks.this);
			}else{
				showBookList(navItem.iBookList, true);
			}
		}
	}
	/**
	 * Requests more books for the current category and sort with the flag false. With no
	 * navigation adapter yet, it restarts from the category list and returns false; the callers
	 * shown ignore the result.
	 */
	private boolean requestSelectedBooks(){
		boolean handled = true;
		@SuppressWarnings("unchecked")
		ExpandableAdapter holdData = (ExpandableAdapter) navListView.getExpandableListAdapter();
		if(holdData == null){
			reloadBooks();
			handled = false;
		}else{
			IndexedLabel sortType = currentSortType();
			DataMeta.MNavItem navItem = (DataMeta.MNavItem) holdData.getChild(groupIndex, childIndex);
			BookstoreManager.getInstance().requestRanking(navItem.iId, sortType.index, false, Cmcc_BsRankingBooks.this);
		}
		return handled;
	}
	/**
	 * The index is ignored: any index change fetches another page of the current selection.
	 */
	@Override
	public final void onIndexChanged(int index) {
		requestSelectedBooks();
	}
	@Override
	public final boolean onResponse(int type, int errid, Object obj, Object... params) {
		// Stops the pull-to-refresh indicator on every reply, success or failure.
		bookListView.onRefreshComplete();
		if(errid == 0){
			if(type == 14){
				@SuppressWarnings("unchecked")
				List<BookIdentity> gategories = (List<BookIdentity>) obj;
				if(gategories != null){
					int size = gategories.size();
					if(size > 0){
						List<DataMeta.MNavItem> items = new ArrayList<DataMeta.MNavItem>();
						for(int i = 0; i < size; i++){
							BookIdentity bookIdentity = gategories.get(i);
							items.add(new DataMeta.MNavItem(bookIdentity.id, bookIdentity.name, bookIdentity.type));
						}
						
						// Map the requested category name to its group/child position
						if(requestCategory != null){
							Logger.logWithCaller("iRequestCategory = "+requestCategory);
							String feature = requestCategory;
	    					// A branch matches when the requested name is contained in its label,
	    					// so a part of a label matches too; some branches also accept exact
	    					// alternative names. The first match wins. With no match the indices
	    					// stay where reloadBooks reset them, group 0 child 0. The positions
	    					// are fixed here, not looked up in items.
	    					if("现代都市".contains(feature)){
	    						groupIndex = 0;
	    						childIndex = 0;
	    					}else if("玄幻奇幻".contains(feature)){
	    						groupIndex = 0;
	    						childIndex = 1;
	    					}else if("武侠仙侠".contains(feature)){
	    						groupIndex = 0;
	    						childIndex = 2;
	    					}else if("历史军事".contains(feature)){
	    						groupIndex = 0;
	    						childIndex = 3;
	    					}else if("官场职场".contains(feature)){
	    						groupIndex = 0;
	    						childIndex = 4;
	    					}else if("游戏竞技".contains(feature)){
	    						groupIndex = 0;
	    						childIndex = 5;
	    					}else if("科幻小说".contains(feature)){
	    						groupIndex = 0;
	    						childIndex = 6;
	    					}else if("灵异悬疑".contains(feature)){
	    						groupIndex = 0;
	    						childIndex = 7;
	    					}else if("言情小说".contains(feature) || feature.equalsIgnoreCase("古言") || feature.equalsIgnoreCase("现言")){
	    						groupIndex = 1;
	    						childIndex = 0;
		    				}else if("穿越幻想".contains(feature)){
	    						groupIndex = 1;
	    						childIndex = 1;
		    				}else if("浪漫青春".contains(feature)){
	    						groupIndex = 1;
	    						childIndex = 2;
		    				}else if("时尚生活".contains(feature) || feature.equalsIgnoreCase("幽默")){
	    						groupIndex = 1;
	    						childIndex = 3;
		    				}else if("经管励志".contains(feature) || feature.equalsIgnoreCase("理财")){
	    						groupIndex = 2;
	    						childIndex = 0;
		    				}else if("名著传记".contains(feature) || feature.equalsIgnoreCase("纪实")){
	    						groupIndex = 2;
	    						childIndex = 1;
		    				}else if("影视剧本".contains(feature)){
	    						groupIndex = 2;
	    						childIndex = 2;
		    				}else if("社科科普".contains(feature)){
	    						groupIndex = 2;
	    						childIndex = 3;
		    				}else if("短篇小品".contains(feature)){
	    						groupIndex = 2;
	    						childIndex = 4;
		    				}else if("教育教辅".contains(feature)){
	    						groupIndex = 2;
	    						childIndex = 5;
		    				}
						}
						// The navigation must exist before showSelectedCategory, which reads the
						// child at groupIndex/childIndex from the new adapter.
						setupNavAdapter(items);
						showSelectedCategory();
					}
				}
			}else if(type == 402 || type == 10){
				// The first extra parameter, when present, is passed on as showBookList's
				// resetList. True replaces the category's cached list; false or absent appends to
				// it.
				boolean appendToList = false;
				if(params.length > 0){
					appendToList = (Boolean) params[0];
				}
				@SuppressWarnings("unchecked")
				List<BookMeta.MBookSimpleInfo> booklistOld = (List<BookMeta.MBookSimpleInfo>) obj;
				showBookList(booklistOld, appendToList);
			}
		}else if(errid == Integer.MIN_VALUE){
			if(emptyView.getVisibility() != View.VISIBLE){
				Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
			}else{
				emptyView.setState(0);
			}
		}else{
			if(emptyView.getVisibility() != View.VISIBLE){
				Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
			}else{
				emptyView.setState(2);
			}
		}
		return true;
	}
	/**
	 * Null or empty results change nothing, so an empty page neither clears nor appends. Otherwise
	 * the books go onto the selected MNavItem, the per-category cache, and the whole cached list
	 * is regrouped and pushed to the list, reusing its adapter when there is one. Example: 20
	 * cached plus a page of 20 with resetList false regroups 40 items; with true only the new 20
	 * remain and the list scrolls to the top.
	 */
	private void showBookList(List<BookMeta.MBookSimpleInfo> items, boolean resetList) {
		if(items != null && items.size() > 0){
			@SuppressWarnings("unchecked")
			ExpandableAdapter holdData = (ExpandableAdapter) navListView.getExpandableListAdapter();
			DataMeta.MNavItem navItem = (DataMeta.MNavItem) holdData.getChild(groupIndex, childIndex);
			
			if(navItem.iBookList == null || resetList){
				navItem.iBookList = items;
			}else{
				navItem.iBookList.addAll(items);
			}
			List groupedBooks = ListBookItemAdapter.groupBooks(navItem.iBookList);
			ListBookItemAdapter existsAdapter = (ListBookItemAdapter) bookListView.getInnerAdapter();
			if(existsAdapter != null){
				existsAdapter.host.items = groupedBooks;
				existsAdapter.notifyDataSetChanged();
			}else{
				NaviHolder holdData2 = new NaviHolder(this, groupedBooks);
				ListBookItemAdapter holderData = new ListBookItemAdapter(holdData2);
				bookListView.setAdapter(holderData);
			}
			if(resetList){
				bookListView.setSelection(0);
			}
		}
	}
	@Override
	public final boolean handleBackClick(View backv) {
		if (!super.handleBackClick(backv)) {
			if(backv == categoryText){
				if(slidingLayout.isExpanded()){
					slidingLayout.setPanelOpen(false);
				}else{
					slidingLayout.setPanelOpen(true);
				}
			}else if(backv == sortText){
				final Dialog dialog=new Dialog(this, R.style.customdlg_style);
				Window view = dialog.getWindow();
				if(Config.ReaderSec.iNightmode){
					view.getDecorView().setBackgroundResource(2130838368);
				}else{
					view.getDecorView().setBackgroundResource(2130838367);
				}
				dialog.setCanceledOnTouchOutside(true);
				dialog.setContentView(R.layout.bookranking_sort_prop);
				// Relies on these ids being spaced two apart, covering the four views at
				// rankinggroup_line_1, +2, +4 and +6.
				for(int i  = 0; i < 4; i++){
					dialog.findViewById(R.id.rankinggroup_line_1+i*2).setBackgroundResource(Config.ReaderSec.iNightmode ? 2130837728 : 2130837727);
				}
				WindowManager.LayoutParams params = view.getAttributes();
		        params.width = CommonUtils.dpToPx(140.0F);
		        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		        params.gravity = Gravity.RIGHT|Gravity.TOP;
		        params.x = 0;
		        // Places the picker just below the title bar and category bar by adding the
		        // heights of the labels' parent views.
		        int titleH = ((View)titleText.getParent()).getHeight(), sortH = ((View)categoryText.getParent()).getHeight();
		        params.y = titleH+sortH;
		        view.setAttributes(params);
		        view.setWindowAnimations(R.style.from_top_right_anim);
				dialog.show();
				// Rows are tagged 0 to 4, matching positions in sortTypes, and the row at
				// sortIndex shows as selected. The item ids are also read two apart.
				RankingFilterClickListener filterlistener = new RankingFilterClickListener(this, dialog);
				for(int i=0;i<5;i++){
					TextView item=(TextView) dialog.findViewById(R.id.rankinggroup_item1_tv+i*2);
					item.setTag(Integer.valueOf(i));
					item.setOnClickListener(filterlistener);
					if(i == sortIndex){
						item.setSelected(true);
					}
				}
	            return true;
			}
			else if(backv == emptyView){
				requestSelectedBooks();
			}
		}
		return true;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmcc_bsrankingbooks);
		titleText = ((TextView) findViewById(R.id.right_join));
		titleText.setText("全网小说、图书排行榜");
    	Intent intent = getIntent();
    	requestCategory = intent.getStringExtra("default_intent_key2");
    	useDefaultOrder = intent.getBooleanExtra("default_intent_key", false);
    	
		categoryText = (TextView) findViewById(R.id.nav_cur);
		categoryText.setOnClickListener(this);
		categoryText.setTextColor(SkinManager.getInstance().colors[4]);
		sortText = (TextView) findViewById(R.id.nav_curright);
		sortText.setOnClickListener(this);
		sortText.setTextColor(SkinManager.getInstance().colors[4]);
		int h = (int) sortText.getTextSize();
		TintDrawable bg = new TintDrawable();
    	bg.setColor(SkinManager.getInstance().colors[4]);
    	// The triangle is 8dp square, but its bounds span the text height so it lines up beside
    	// the label's text.
    	int triH = CommonUtils.dpToPx(this, 8.0F);
    	bg.setTriangleSize(triH, triH);
    	bg.setBounds(0, 0, triH, h);
    	sortText.setCompoundDrawables(null, null, bg, null);
    	
		navListView = (ExpandableListViewExt)findViewById(R.id.nav_list);
		bookListView = (PullToRefreshListView)findViewById(R.id.bs_content);
		bookListView.setDivider(SkinManager.getInstance().getDrawable(17, new boolean[]{}));
		bookListView.setOnRefreshListener(this);
    	emptyView = (NetRequestEmptyView)findViewById(R.id.bs_content_empty);
    	emptyView.setRetryListener(this);
    	bookListView.setEmptyView(emptyView);
    	
    	slidingLayout = (ScrollableLinearLayout)findViewById(R.id.sviMainBsRanking);
    	slidingLayout.setListener(new RankingBooksAnchorView(this));
		slidingLayout.setDirection(13);
		slidingLayout.setPeekOffset(CommonUtils.dpToPx(this, 4.0F));
		slidingLayout.setPanelContent((View)navListView.getParent(), false);
		slidingLayout.setFractions(0.3, 0.2);
		slidingLayout.setSlowDuration();
		slidingLayout.setCollapsible(true);
		
		initViews();
    	rightButton.setVisibility(View.INVISIBLE);
    	
		navListView.setListener(new RankingScrollListener(this));
		reloadBooks();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The counter is reset only when the activity is finishing, not on a temporary pause.
		if(isFinishing()){
			ItemCounter.reset();
		}
	}
}
