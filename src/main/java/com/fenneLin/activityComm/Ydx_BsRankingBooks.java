/*
 * Shows book rankings: a collapsible side panel with an expandable list of ranking categories,
 * five type tabs and a pull-to-refresh list of ranked books. onCreate first requests the ranking
 * types. buildRankingGroups sorts the reply into groups, and an optional category from the intent
 * picks the starting group and child. reloadSelected then requests that ranking for the selected
 * tab's type. groupIndex, childIndex and selectedTab are shared state read by every request; book
 * replies replace the list on reload and append on load-more.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.ExpandableAdapter;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.NavItemHolder;
import com.fenneLin.bookstore.BookIdentity;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.bookstore.ProgressCounter;
import com.fenneLin.config.DataMeta.MNavItem;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.Logger;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.ExpandableListViewExt;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.ScrollableLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class Ydx_BsRankingBooks extends BookstoreYdxBase implements com.fenneLin.views.IndexListener {

    ExpandableListViewExt expandableList;
    PullToRefreshListView listView;
    /**
     * Five tabs found through consecutive ids from rank_1_tv; each tab's tag holds the type code
     * sent with ranking requests.
     */
    TextView[] tabViews;
    TextView titleView;
    /**
     * Starts on the third tab, whose tag is type 3.
     */
    private int selectedTab = 2;
    /**
     * Category name from the intent extra default_intent_key2; when null, the first child of the
     * first group stays selected.
     */
    private String requestCategory;
	/**
	 * Position of the selected ranking in the expandable adapter; reset to 0,0 in onCreate and
	 * possibly moved by requestCategory.
	 */
	int groupIndex = 0, childIndex = 0;
	/**
	 * From the default_intent_key extra; true sends 0 and false sends 1 to requestRankingTypes.
	 */
	private boolean defaultFlag = false;
	
    private AdapterView.OnItemClickListener itemClickListener = new YdxRankingBooksItemClickListener(this); 

    /**
     * Sorts the flat list into at most three groups by iParentType: 1, 2, and one catch-all for
     * every other value. A group header with id 0 and its child list are created together when the
     * first item of that type appears, so group order follows first appearance. If the first item
     * has type 2, the female group becomes group 0. The fixed groupIndex values chosen from
     * requestCategory rely on type 1, type 2 and the rest arriving in that order. A null or empty
     * list leaves the adapter unset.
     */
    private void buildRankingGroups(List<MNavItem> rankItems) {
    	if (rankItems != null) {
			int count = rankItems.size();
			if (count > 0) {
				List<List<MNavItem>> childItems = new ArrayList<List<MNavItem>>();
				List<MNavItem> males = null, females = null, publishs = null;
				List<MNavItem> groups = new ArrayList<MNavItem>();
				for (int i = 0; i < count; ++i) {
					MNavItem item = rankItems.get(i);
					if (item.iParentType == 1) {
						if (males == null) {
							groups.add(new MNavItem(0, "男频热榜", item.iParentType));
							males = new ArrayList<MNavItem>();
							childItems.add(males);
						}
						males.add(new MNavItem(item.iId, item.iItemName, item.iParentType));
					} else if (item.iParentType == 2) {
						if (females == null) {
							groups.add(new MNavItem(0, "女频热榜", item.iParentType));
							females = new ArrayList<MNavItem>();
							childItems.add(females);
						}
						females.add(new MNavItem(item.iId, item.iItemName, item.iParentType));
					} else {
						if (publishs == null) {
							groups.add(new MNavItem(0, "出版热榜", item.iParentType));
							publishs = new ArrayList<MNavItem>();
							childItems.add(publishs);
						}
						publishs.add(new MNavItem(item.iId, item.iItemName, item.iParentType));
					}
				}
				NavItemHolder holder = new NavItemHolder(this, groups, (List) childItems);
				ExpandableAdapter adapter = new ExpandableAdapter(holder);
				expandableList.setAdapter(adapter);
				// Opens the group that holds the selected child.
				expandableList.openGroup(groupIndex);
				expandableList.setGroupIndicator(null);
			}
		}
    }

    private int getSelectedType() {
    	// Unboxes the type tag set in onCreate; for the starting tab 2 this gives 3.
    	return (Integer)tabViews[selectedTab].getTag();
    }

    /**
     * Sets the title to the child's name, requests that ranking from the start (flag true) and
     * shows loading. It does nothing until buildRankingGroups has set the adapter.
     */
    final void reloadSelected() {
    	ExpandableAdapter adapter = (ExpandableAdapter) expandableList.getExpandableListAdapter();
    	if (adapter != null) {
    		MNavItem item = (MNavItem) adapter.getChild(groupIndex, childIndex);
    		titleView.setText("榜单: "+item.iItemName);
    		int type = getSelectedType();
    		BookstoreApi.getInstance().requestRanking(item.iId, type, true, this);
    		this.showLoading();
    	}
    }
    /**
     * Asks for more of the same ranking (flag false). Returns false while no adapter exists, which
     * tells reload to skip the base reload.
     */
    private boolean loadMoreSelected() {
    	boolean rc = false;
    	ExpandableAdapter adapter = (ExpandableAdapter) expandableList.getExpandableListAdapter();
    	if (adapter != null) {
    		int type = getSelectedType();
    		MNavItem item = (MNavItem) adapter.getChild(groupIndex, childIndex);
    		BookstoreApi.getInstance().requestRanking(item.iId, type, false, this);
    		rc = true;
    	}
    	return rc;
    }
    
    @Override
    public final void onIndexChanged(int position) {
    	// Any index change is taken as a request for more of the current ranking.
    	loadMoreSelected();
    }
    
    @Override
    public final boolean onResponse(int identity, int error, Object returnObject, Object... payload) {
        // Called first, so the spinner stops even when the base class takes the reply or the reply
        // is ignored.
        listView.onRefreshComplete();
    	// The base class sees the reply first, without the payload; if it handles it, nothing
    	// below runs.
    	boolean handled = super.onResponse(identity, error, returnObject);
    	if (!handled) {

    		// payload[0], when present, is read as a Boolean reload flag; without it the reply is
    		// appended.
    		boolean isReloading = false;
    		if (payload.length > 0)
    			isReloading = (Boolean) payload[0];
		    if (identity == 100011) {
				List<BookIdentity> tags = (List<BookIdentity>) returnObject;
				if (tags != null) {
					int count = tags.size();
					if (count > 0) {
						List<MNavItem> rankItems = new ArrayList<MNavItem>();
						for (int i = 0; i < count; ++i) {
							BookIdentity tag = tags.get(i);
							MNavItem item = new MNavItem(tag.id, tag.name, tag.type);
							rankItems.add(item);
						}
						// Maps a category name to a fixed group and child. Each test asks whether
						// the listed name contains the request, so a request that is part of a
						// name also matches, and the first listed name containing it wins. A few
						// short names are matched exactly, ignoring case. For example, the first
						// two characters of the second name select group 0, child 1. An unmatched
						// name keeps 0,0.
						if (requestCategory != null) {
							Logger.logWithCaller("iRequestCategory = "+requestCategory);
							String iRequestCategory = requestCategory;
							if ("现代都市".contains(iRequestCategory)) {
								groupIndex = 0; childIndex = 0;
							} else if ("玄幻奇幻".contains(iRequestCategory)) {
								groupIndex = 0; childIndex = 1;
							} else if ("武侠仙侠".contains(iRequestCategory)) {
								groupIndex = 0; childIndex = 2;
							} else if ("历史军事".contains(iRequestCategory)) {
								groupIndex = 0; childIndex = 3;
							} else if ("官场职场".contains(iRequestCategory)) {
								groupIndex = 0; childIndex = 4;
							} else if ("游戏竞技".contains(iRequestCategory)) {
								groupIndex = 0; childIndex = 5;
							} else if ("科幻小说".contains(iRequestCategory)) {
								groupIndex = 0; childIndex = 6;
							} else if ("灵异悬疑".contains(iRequestCategory)) {
								groupIndex = 0; childIndex = 7;
							} else if ("言情小说".contains(iRequestCategory) || iRequestCategory.equalsIgnoreCase("古言") || iRequestCategory.equalsIgnoreCase("现言")) {
								groupIndex = 1; childIndex = 0;
							} else if ("穿越幻想".contains(iRequestCategory)) {
								groupIndex = 1; childIndex = 1;
							} else if ("浪漫青春".contains(iRequestCategory)) {
								groupIndex = 1; childIndex = 2;
							} else if ("时尚生活".contains(iRequestCategory) || iRequestCategory.equalsIgnoreCase("幽默")) {
								groupIndex = 1; childIndex = 3;
							} else if ("经管励志".contains(iRequestCategory) || iRequestCategory.equalsIgnoreCase("理财")) {
								groupIndex = 2; childIndex = 0;
							} else if ("名著传记".contains(iRequestCategory) || iRequestCategory.equalsIgnoreCase("纪实")) {
								groupIndex = 2; childIndex = 1;
							} else if ("影视剧本".contains(iRequestCategory)) {
								groupIndex = 2; childIndex = 2;
							} else if ("社科科普".contains(iRequestCategory)) {
								groupIndex = 2; childIndex = 3;
							} else if ("短篇小品".contains(iRequestCategory)) {
								groupIndex = 2; childIndex = 4;
							} else if ("教育教辅".contains(iRequestCategory)) {
								groupIndex = 2; childIndex = 5;
							}
						}
						// The groups must exist before reloadSelected reads the child at
						// groupIndex, childIndex.
						buildRankingGroups(rankItems);
						reloadSelected();
					}
				} 
		    } else if (identity == 100006 || identity == 100012) {
		        // Ranked book pages. On reload the old rows are cleared first and the list scrolls
		        // to the top; otherwise rows are appended. An empty reply changes nothing, even on
		        // reload.
		        List returnBooks = (List) returnObject;
				if (returnBooks != null && returnBooks.size() > 0) {
				    HolderAdapter origAdapter = (HolderAdapter) listView.getInnerAdapter();
				    if (origAdapter != null) {
						List adapterItems = origAdapter.holderData.items;
						if (isReloading)
							adapterItems.clear();
						adapterItems.addAll(returnBooks);
						origAdapter.notifyDataSetChanged();
				    } else {
				    	// The first reply builds the adapter, so there are no old rows to clear.
				    	YdxRankingBooksAdapter rankingAdapter = new YdxRankingBooksAdapter(this, this, returnBooks);
						HolderAdapter adapter = new HolderAdapter(rankingAdapter, R.layout.platrank_listview_item);
						listView.setAdapter(adapter);
				    }
				    if (isReloading)
				    	listView.setSelection(0);
				}
			}
    	}
    	return true;
    }

    @Override
    public final boolean handleBackClick(View v) {
        boolean handled = super.handleBackClick(v);
	if (!handled) {
	    if (v instanceof TextView) {
            // The tab index is the id offset from rank_1_tv, so the five tab ids must be
            // consecutive and in tab order.
            int currentTab = v.getId() - R.id.rank_1_tv;
            // Tapping the already-selected tab does nothing. Otherwise the tabs are restyled
            // (selected: size 22, colors[4], drawable 20; others: size 18, colors[2], drawable 19)
            // and the ranking is reloaded with the new type.
            if (currentTab != this.selectedTab) {
                this.selectedTab = currentTab;
                for (int i = 0, count = tabViews.length; i < count; ++i) {
                    tabViews[i] = (TextView) this.findViewById(R.id.rank_1_tv + i);
                    tabViews[i].setOnClickListener(this);
                    if (this.selectedTab == i) {
                    	tabViews[i].setTextSize(22);
                    	tabViews[i].setTextColor(SkinManager.getInstance().colors[4]);
                    	tabViews[i].setBackgroundDrawable(SkinManager.getInstance().getDrawable(20, false));
                    } else {
                    	tabViews[i].setTextSize(18);
                    	tabViews[i].setTextColor(SkinManager.getInstance().colors[2]);
                    	tabViews[i].setBackgroundDrawable(SkinManager.getInstance().getDrawable(19, false));
                    }
                }
                this.reloadSelected();
            }
        } else if (v == this.rightButton) {
            ActivityStack.getInstance().restartOnTop(Cmcc_BsGoSearch.class);
        } 
	}
	return true;
    }
    @Override
    protected final void reload(int delay) {
		if (loadMoreSelected())
			super.reload(delay);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.setContentView(R.layout.bsrankingbooks);

    	// Both extras are optional; without them no category is preselected and defaultFlag is
    	// false.
    	Intent intent = getIntent();
        requestCategory = intent.getStringExtra("default_intent_key2");
		defaultFlag = intent.getBooleanExtra("default_intent_key", false);
    	
    	titleView = (TextView) findViewById(R.id.color_text);
    	tabViews = new TextView[5];
    	
    	// Uses the same styling as handleBackClick, so the third tab starts highlighted.
    	for (int i=0, count=tabViews.length; i<count; ++i) {
    		tabViews[i] = (TextView) this.findViewById(R.id.rank_1_tv+i);
    		tabViews[i].setOnClickListener(this);
    		if (this.selectedTab == i) {
    			tabViews[i].setTextSize(22);
    			tabViews[i].setTextColor(SkinManager.getInstance().colors[4]);
    			tabViews[i].setBackgroundDrawable(SkinManager.getInstance().getDrawable(20, false));
    		} else {
    			tabViews[i].setTextSize(18);
    			tabViews[i].setTextColor(SkinManager.getInstance().colors[2]);
    			tabViews[i].setBackgroundDrawable(SkinManager.getInstance().getDrawable(19, false));
    		}
    	}
    	// Type codes sent with ranking requests, one per tab in tab order.
    	tabViews[0].setTag(Integer.valueOf(5));
    	tabViews[1].setTag(Integer.valueOf(7));
    	tabViews[2].setTag(Integer.valueOf(3));
    	tabViews[3].setTag(Integer.valueOf(6));
    	tabViews[4].setTag(Integer.valueOf(2));
    	
    	this.expandableList = (ExpandableListViewExt) this.findViewById(R.id.ranktags);
    	// A clickable image header is placed above the categories in the expandable list.
    	ImageView headerView = new ImageView(this);
    	headerView.setClickable(true);
    	headerView.setScaleType(ImageView.ScaleType.CENTER);
    	headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    	headerView.setBackgroundResource(2130838003);
    	headerView.setImageResource(2130838004);
    	expandableList.addHeaderView(headerView);
    	this.listView = (PullToRefreshListView) this.findViewById(R.id.rank_txtlist);
		listView.setSelector(SkinManager.getInstance().getDrawable(32, false));
		listView.setDivider(SkinManager.getInstance().getDrawable(17));
	    listView.setOnRefreshListener(this);
	    listView.setOnItemClickListener(this.itemClickListener);
	    // Makes the category list the collapsible panel of the scrollable layout.
	    ScrollableLinearLayout sl = (ScrollableLinearLayout) this.findViewById(R.id.ranking_scrollable_layout);
	    sl.setListener(new RankingBooksViewProvider(this));
	    sl.setDirection(13);
	    sl.setPeekOffset(CommonUtils.dpToPx(this, 4.0F));
	    sl.setPanelContent(expandableList, true);
	    sl.setFractions(.3, .2);
	    sl.setSlowDuration();
	    sl.setCollapsible(true);
	    
	    this.initViews();
	    listView.setOnItemClickListener(this.itemClickListener);
	    this.expandableList.setListener(new RankingBooksScrollListener(this));

		// Starts from the first child of the first group; the ranking-types reply may move this to
		// match requestCategory.
		groupIndex = childIndex = 0;
	    
	    // The ranking request itself waits for this reply, because reloadSelected needs the
	    // adapter built from it.
	    BookstoreApi.getInstance().requestRankingTypes(this, defaultFlag?0:1);
		this.showLoading();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
		// Resets ProgressCounter only when the activity is finishing, not on an ordinary pause.
		if (isFinishing()) {
			ProgressCounter.reset();
    	}
    }
}
