/*
 * Shows the hot-books screen: a row of overlapping banner covers on top and three pull-to-refresh
 * book lists in a ViewPager, one per tab title. onCreate builds the pages, then sends one list
 * request and one banner request. onResponse turns a banner reply into image views, and a list
 * reply into rows for the page that matches the request's prefer type. loadBooks maps a tab index
 * to a prefer type and onResponse maps it back to a page index, so the two mappings must stay in
 * step. Clicks are dispatched in handleBackClick.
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
import com.fenneLin.stats.Analytics;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.config.DataMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.ScrollableLinearLayout;
import com.fenneLin.views.TextIndicator;
import com.fenneLin.views.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

public class Ydx_BsHotbooks extends BookstoreYdxBase implements com.fenneLin.views.IndexListener, com.fenneLin.views.DimensionListener {
    /**
     * Indicator titles; their order must match the pageViews order and the tab-to-type mapping
     * used in loadBooks and onResponse.
     */
    private final String[] tabTitles = new String[] { "男生小说", "女生小说", "热门新书" };
    /**
     * Filled in onCreate with three PullToRefreshListView pages; the list index is the tab index 0
     * to 2.
     */
    List<View> pageViews = new ArrayList(3);
    ViewPager viewPager;
    /**
     * Tab whose prefer type loadBooks requests; meaningful values are 0, 1 and 2.
     */
    int selectedTab = 0;
    NetRequestEmptyView emptyView;
    TextIndicator indicator;
    
    private RelativeLayout headerLayout;
    private RelativeLayout bannerLayout;
    private VerticalTextView bannerTitle;
    private AdapterView.OnItemClickListener itemClickListener = new YdxHotbooksItemClickListener(this);

    /**
     * Maps the selected tab to the prefer type sent to the store: tab 0 to 1, tab 1 to 2, tab 2 to
     * 10. Any other value falls back to 1.
     */
    final void loadBooks() {
    	int preferType = 1;
    	if (selectedTab == 1)
    		preferType = 2;
    	else if(selectedTab == 2)
    		preferType = 10;
    	BookstoreApi.getInstance().requestRecommend(preferType, this);
    }
    
    @Override
    public final void onIndexChanged(int position) {
    	// Requests books for selectedTab as it stands; the position argument is not used here.
    	loadBooks();
    }
    @Override
    public final void onDimensionsChanged(int width, int height) {
	if (width != height) {
	    viewPager.setCurrentItem(width);
	}
    }

    @Override
    public final boolean onResponse(int identity, int error, Object returnObject, Object... payload) {
    	if (identity == 100050) {
    		if (error == 0) {
    			List<DataMeta.MRecBanner> items = (List<DataMeta.MRecBanner>) returnObject;
    			if (items != null) {
    				int count = items.size();
    				if (count > 0) {
    					// Old banners are dropped only once a non-empty reply is in hand, so a
    					// failed or empty reply keeps the current ones.
    					bannerLayout.removeAllViews();
    					AutoNightImageView aiv;
    					RelativeLayout.LayoutParams lp;
    					int lastId = 0;
    					int oriWidth = getResources().getDimensionPixelSize(R.dimen.new_book_width);
    					int bannerHeight = bannerLayout.getHeight();
    					int vmargin = CommonUtils.dpToPx(this, 10.0F);
    					// odd items are shrunk in proportion to the top margin
    					int oriHeight = (bannerHeight - vmargin) * oriWidth / bannerHeight;
    					// Worked example: banner height 200px, vmargin 20px and cover width 120px
    					// give oriHeight = 180*120/200 = 108px, so odd covers are 108px wide,
    					// 180px tall and keep the cover's proportions. The negative margins make
    					// each cover overlap its left neighbour, by 10dp for odd items and 16dp
    					// for even ones.
    					int halfLeftMargin = -CommonUtils.dpToPx(this, 10.0F);
    					int leftMargin = -CommonUtils.dpToPx(this, 16.0F);
    					for (int i=0; i<count; ++i) {
    						DataMeta.MRecBanner recbooks = items.get(i);
    						// Only items with iAdType 1 become views, but parity and the 10000 + i
    						// id still use the index in the reply, so skipped items can put two
    						// covers of the same size side by side.
    						if (recbooks.iAdType == 1) {
    							aiv = new AutoNightImageView(this);
    							aiv.setId(10000 + i);
    							aiv.setBackgroundResource(R.drawable.defcover_bg);
    							aiv.setScaleType(ImageView.ScaleType.FIT_XY);
    							aiv.setImageResource(R.drawable.transparentbg);
    							// The store_recommend tag carries the banner item to
    							// handleBackClick when the cover is tapped; tag_first holds the
    							// cover URL.
    							aiv.setTag(R.id.tag_first, recbooks.iBookCoverUrl);
    							aiv.setTag(R.id.store_recommend, recbooks);
    							aiv.setOnClickListener(this);
    							ImageCache.getInstance().displayImage(aiv, false);
    							if (i % 2 == 0) {
									lp = new RelativeLayout.LayoutParams(oriWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
									// The first cover added gets no RIGHT_OF rule and no negative
									// margin, so it sits at the left edge.
									if (lastId > 0) {
										lp.addRule(RelativeLayout.RIGHT_OF, lastId);
										lp.leftMargin = leftMargin;
									}
    							} else {
									lp = new RelativeLayout.LayoutParams(oriHeight, RelativeLayout.LayoutParams.MATCH_PARENT);
	    							lp.topMargin = vmargin;
									if (lastId > 0) {
										lp.addRule(RelativeLayout.RIGHT_OF, lastId);
										lp.leftMargin = halfLeftMargin;
									}
    							}
								// RIGHT_OF rules refer to ids, so each view's id is set before the
								// next view points at it.
								lastId = aiv.getId();
    							bannerLayout.addView(aiv, lp);
    						}
    					}
    					// Reversing the child order leaves positions alone, because they come from
    					// id rules, but it changes drawing order. Children A, B, C become C, B, A,
    					// so the first cover is drawn last and lies on top where the covers
    					// overlap.
    					int cCount = bannerLayout.getChildCount();
    					for (int i=cCount-1; i>=0; --i) {
    						bannerLayout.getChildAt(i).bringToFront();
    					}
    					return true;
    				}
    			}
    		}
        } else if (error != 0) {
            // Integer.MIN_VALUE is treated as no more data. The toasts are used while the empty
            // view is hidden; otherwise the empty view shows state 0 for no more data or state 2
            // for other errors.
            if (error == Integer.MIN_VALUE) {
		if (this.emptyView.getVisibility() != View.VISIBLE) {
		    Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
		} else {
		    this.emptyView.setState(0);
		}
            } else {
		if (this.emptyView.getVisibility() != View.VISIBLE) {
		    Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
		} else {
		    this.emptyView.setState(2);
		}
            }
        } else {
            // The prefer type in payload[0] is mapped back to its page, reversing loadBooks; an
            // unknown type lands on tab 0. A reply without a payload is ignored.
            if (payload.length > 0) {
		int preferType = ((Integer) payload[0]).intValue();
		int tabIdx = 0;
		switch (preferType) {
		case 1:
		    tabIdx = 0;
		    break;
		case 2:
		    tabIdx = 1;
		    break;
		case 10:
		    tabIdx = 2;
		    break;
		}
	       ((PullToRefreshListView) pageViews.get(tabIdx)).onRefreshComplete();
		if (returnObject != null) {
		    List items = (List) returnObject;
		    if (items != null && items.size() > 0) {
			// The first non-empty tab-0 reply reveals the tab indicator. Only while the content
			// view is still null, it also installs the header as the collapsible panel of the
			// scrollable layout.
			if (tabIdx == 0) {
			    this.indicator.setVisibility(View.VISIBLE);
			    ScrollableLinearLayout sl = (ScrollableLinearLayout) this.findViewById(R.id.scrollable_layout);
			    if (sl.getContentView() == null) {
				sl.setPanelContent(this.headerLayout, true);
				sl.setListener(new HotBooksListViewProvider(this));
				sl.setCollapsible(true);
				sl.setFractions(0.1, 0.2);
				sl.setSlowDuration();
			    }
			}
			PullToRefreshListView lv = (PullToRefreshListView) pageViews.get(tabIdx);
			HolderAdapter adapter = (HolderAdapter) lv.getInnerAdapter();
			// New books are appended to the existing adapter, so repeated replies for a page grow
			// its list rather than replace it.
			if (adapter != null) {
			    adapter.holderData.items.addAll(items);
			    adapter.notifyDataSetChanged();
			} else {
			    BookHolder hotbooks = new BookHolder(this, items);
			    hotbooks.setClickListener(this);
			    HolderAdapter adapter2 = new HolderAdapter(hotbooks, R.layout.bookview_card);
			    lv.setAdapter(adapter2);
			}
		    }
		}
            }
        }
    	return true;
    }

    @Override
    public final boolean handleBackClick(View v) {
        boolean handled = super.handleBackClick(v);
	if (!handled) {
	    if (v == this.rightButton) {
		ActivityStack.getInstance().restartOnTop(Cmcc_BsGoSearch.class);
	    } else if (v.getId() == R.id.banner_item_title) {
	    	String title = ((TextView) v).getText().toString();
	    	Bundle bundle = new Bundle();
	    	bundle.putInt("bookorgtype", 3);
	    	bundle.putString("booktypename", title);
			ActivityStack.getInstance().startOnTopOfClass(Ydx_BsGeneralBooksList.class, bundle);

	    } else if (v instanceof AutoNightImageView) {
	    	DataMeta.MRecBanner item = (DataMeta.MRecBanner) v.getTag(R.id.store_recommend);
	    	if (item.iAdType == 1) {
		    	Analytics.logAppDownClick(this, "热门推荐-" + item.iName);
	    		BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
	    		info.bookId = item.iId;
	    		info.orgId = item.iOrgId;
	    		info.name = item.iName;
	    		info.coverUrl = item.iBookCoverUrl;
	    		info.bookstore = item.iBookStore;
			    Bundle bundle = new Bundle();
			    bundle.putParcelable("bookinfo", info);
			    bundle.putInt("from_activityname", -1);
			    ActivityStack.getInstance().startOnTopOfClass(Ydx_BsBookDetail_v2.class, bundle);
	    	}
	    } else if (v == emptyView) {
	    	loadBooks();
	    }
	}
    	return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	this.setContentView(R.layout.bshotbooks);
        ((TextView) this.findViewById(R.id.color_text)).setText(this.getString(R.string.string_hot_book));

	this.emptyView = (NetRequestEmptyView) this.findViewById(R.id.request_emptyview);
	this.emptyView.setRetryListener(this);
	this.headerLayout = (RelativeLayout) this.findViewById(R.id.ydxbshotbooks_header);
	this.bannerLayout = (RelativeLayout) this.findViewById(R.id.ydxbshotbooks_banner);
    	this.bannerTitle = (VerticalTextView) this.findViewById(R.id.ydxbshotbooks_logo);
    	bannerTitle.setVertical(true);
    	bannerTitle.setTextColor(SkinManager.getInstance().colors[3]);
    	bannerTitle.setText("经典轮播");

	// Builds three pages, one per tab title; each uses this activity as its refresh listener and
	// the shared item click listener.
	for (int i = 0; i < 3; ++i) {
	    final PullToRefreshListView lv1 = (PullToRefreshListView) this.getLayoutInflater().inflate(R.layout.bshotbooks_fragment, null);
	    lv1.setSelector(SkinManager.getInstance().getDrawable(32, false));
	    lv1.setDivider(null);
	    lv1.setDividerHeight(CommonUtils.dpToPx(this, 30.0F));
	    lv1.setPadding(CommonUtils.dpToPx(this, 6.0F), 0, CommonUtils.dpToPx(this, 6.0F), 0);
	    lv1.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	    lv1.setOnRefreshListener(this);
	    lv1.setOnItemClickListener(this.itemClickListener);
	    this.pageViews.add(lv1);
	}

	this.selectedTab = 0;
	// Only the tab-0 page gets the empty view, so empty-view states set in onResponse follow that
	// page.
	ListView lv2 = (ListView) this.pageViews.get(this.selectedTab);
	lv2.setEmptyView(this.emptyView);
	ViewPagerAdapter vpa = new ViewPagerAdapter(this.pageViews);
	this.viewPager = (ViewPager) this.findViewById(R.id.hotbooks_list);
	this.viewPager.setAdapter(vpa);
	this.viewPager.setCurrentItem(this.selectedTab);
	this.viewPager.setOnPageChangeListener(new YdxHotbooksPageChangeListener(this));

	this.indicator = (TextIndicator) this.findViewById(R.id.hotbooks_indicator);
	// Hidden until the first non-empty tab-0 reply in onResponse shows it.
	this.indicator.setVisibility(View.GONE);
	this.indicator.setTitles(tabTitles, null, this.selectedTab);
	this.indicator.setListener(this);

	// Requests go out only after all views are wired, so a fast reply finds the pages and layouts
	// in place.
	this.initViews();
	this.loadBooks();
	BookstoreApi.getInstance().requestBanners(3, this);

    }
}
