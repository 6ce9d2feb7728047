/*
 * Shows a book ranking screen: a side list of ranking categories and a pull-to-refresh list of
 * ranked books, filtered by one of five range tabs. Startup asks for the category list. Its
 * response, sequence 14, fills navListView and then requests the books of selectedPosition. That
 * response, sequence 10 or 402, fills rankingList. Clicking a tab changes selectedTab, whose tag
 * is the range type sent with every ranking request, and asks again; pull-to-refresh reloads and
 * index changes go through refreshSelected, and every request reads selectedPosition and
 * selectedTab.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.UnderlineTextHolder;
import com.fenneLin.bookstore.BookIdentity;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.bookstore.ItemCounter;
import com.fenneLin.config.DataMeta;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.ScrollableLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class Publish_BsRankingBooks extends BookstoreCmccBase implements IndexListener {

    TextView titleView;
    TextView[] navTabs;
    /**
     * Index into navTabs of the highlighted range tab. It starts at 2, so the first ranking
     * request sends that tab's tag, 3.
     */
    private int selectedTab = 2;
    ListView navListView;
    /**
     * Index into the category data items, header row not counted, whose ranking is shown. A new
     * category list keeps it unless it is out of range.
     */
    int selectedPosition = 0;
    PullToRefreshListView rankingList;
    private AdapterView.OnItemClickListener itemClickListener = new PublishRankingBooksItemClickListener(this);

    /**
     * Requests the ranking of the category at aPosition with the selected tab's range type and
     * true as third argument, then shows the loading view. It does nothing while the nav list has
     * no adapter, that is before the categories arrive. aPosition must be a valid index into the
     * items list, or get throws.
     */
    final void requestBooksAt(int aPosition) {
        // Because navListView has a header view, getAdapter returns a HeaderViewListAdapter
        // wrapping the HolderAdapter set in onResponse.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) navListView.getAdapter();
        if (adapter == null) {
            return;
        }
        HolderAdapter holderAdapter = (HolderAdapter) (adapter.getWrappedAdapter());
        DataMeta.MNavItem item = (DataMeta.MNavItem) holderAdapter.holderData.items.get(aPosition);
        int rangeType = getSelectedTabTag();
        BookstoreManager.getInstance().requestRanking(item.iId, rangeType, true, this);
        showLoading();
    }

    /**
     * Reads the Integer tag set in onCreate; for example selectedTab 0 gives range type 5.
     */
    private int getSelectedTabTag() {
        return (Integer) (navTabs[selectedTab].getTag());
    }

    /**
     * Sends the same request as requestBooksAt for selectedPosition, but with false as third
     * argument and no loading view. It returns false when no categories are loaded, so callers can
     * skip their follow-up work.
     */
    private boolean refreshSelected() {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) navListView.getAdapter();
        if (adapter == null) {
            return false;
        }
        HolderAdapter holderAdapter = (HolderAdapter) (adapter.getWrappedAdapter());
        int rangeType = getSelectedTabTag();
        DataMeta.MNavItem item = (DataMeta.MNavItem) holderAdapter.holderData.items.get(selectedPosition);
        BookstoreManager.getInstance().requestRanking(item.iId, rangeType, false, this);
        return true;
    }

    @Override
    public final void onIndexChanged(int position) {
        // Reloads the category at selectedPosition.
        refreshSelected();
    }

    @Override
    public final boolean onResponse(int seq_id, int rc, Object newdata, Object... params) {
        // Runs before the base check, so the pull-to-refresh indicator stops for every response,
        // including those the base class handles.
        rankingList.onRefreshComplete();
        if (super.onResponse(seq_id, rc, newdata))
            return true;
        boolean isReset = false;
        // params[0], when present, is read as a reset flag. True clears the ranking rows and
        // scrolls to the top; false appends the new rows.
        if (params.length > 0)
            isReset = (Boolean) (params[0]);
        switch (seq_id) {
            case 14: {
                @SuppressWarnings("unchecked") List<BookIdentity> ids = (List<BookIdentity>) newdata;
                if (ids != null) {
                    int count = ids.size();
                    if (count > 0) {
                        List<DataMeta.MNavItem> items = new ArrayList<DataMeta.MNavItem>();
                        for (int i = 0; i < count; ++i) {
                            BookIdentity item = ids.get(i);
                            items.add(new DataMeta.MNavItem(item.id, item.name, item.type));
                        }
                        count = items.size();


                        // A null or empty response leaves the current nav list as it is.
                        if (count > 0) {
                            UnderlineTextHolder holderData = new UnderlineTextHolder(this, items);
                            HolderAdapter adapter = new HolderAdapter(holderData, R.layout.smallunderlinetext);
                            navListView.setAdapter(adapter);
                            // A new category list may be shorter. For example, selectedPosition 6
                            // with 4 categories falls back to 0 before the books are requested.
                            if (selectedPosition >= count)
                                selectedPosition = 0;
                            requestBooksAt(selectedPosition);
                        }
                    }
                }
                break;
            }
            case 402:
            case 10: {
                List items = (List) newdata;
                if (items != null && items.size() > 0) {
                    // getInnerAdapter returns null until the first ranking data arrives. The first
                    // batch creates the adapter; later batches edit its items list in place and
                    // notify it.
                    HolderAdapter holderAdapter = (HolderAdapter) rankingList.getInnerAdapter();
                    if (holderAdapter == null) {
                        PublishRankingBooksAdapter holderData = new PublishRankingBooksAdapter(this, this, items);
                        holderAdapter = new HolderAdapter(holderData, R.layout.rankingitem);
                        rankingList.setAdapter(holderAdapter);
                    } else {
                        List books = holderAdapter.holderData.items;
                        if (isReset)
                            books.clear();
                        books.addAll(items);
                        holderAdapter.notifyDataSetChanged();
                    }
                    if (isReset)
                        rankingList.setSelection(0);
                }
                break;
            }
        }
        return true;
    }

    @Override
    public final boolean handleBackClick(View v) {
        // The base class gets the click first. Any TextView left over is treated as a range tab,
        // with its index taken as an offset from rank_1_tv. The tab ids must therefore be
        // consecutive.
        if (super.handleBackClick(v) == false) {
            if (v instanceof TextView) {
                int id = v.getId() - R.id.rank_1_tv;
                // Clicking the tab that is already selected does nothing. Otherwise every tab is
                // restyled, the chosen one in the larger size and selected skin colour and
                // drawable, and the current category is requested again with the new range type.
                if (id != selectedTab) {
                    selectedTab = id;
                    for (int i = 0, n = navTabs.length; i < n; ++i) {
                        navTabs[i] = (TextView) (findViewById(R.id.rank_1_tv + i));
                        navTabs[i].setOnClickListener(this);
                        if (selectedTab == i) {
                            navTabs[i].setTextSize(22.0f);
                            navTabs[i].setTextColor(SkinManager.getInstance().colors[4]);
                            navTabs[i].setBackgroundDrawable(SkinManager.getInstance().getDrawable(20, false));
                        } else {
                            navTabs[i].setTextSize(18.0f);
                            navTabs[i].setTextColor(SkinManager.getInstance().colors[2]);
                            navTabs[i].setBackgroundDrawable(SkinManager.getInstance().getDrawable(19, false));
                        }
                    }
                    requestBooksAt(selectedPosition);
                }
            } else if (v == rightButton) {
                ActivityStack.getInstance();
                ActivityStack.restartOnTop(Cmcc_BsGoSearch.class);
            }
        }
        return true;
    }

    @Override
    protected final void reload(int orderId) {
        // The base reload runs only when refreshSelected actually sent a request.
        if (refreshSelected())
            super.reload(orderId);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.publish_rankingbooks_layout);
        titleView = (TextView) findViewById(R.id.titletext);
        titleView.setText(R.string.app_name1);
        // Five tabs, ids rank_1_tv to rank_1_tv + 4. handleBackClick relies on this order.
        navTabs = new TextView[5];
        for (int i = 0, n = navTabs.length; i < n; ++i) {
            navTabs[i] = (TextView) (findViewById(R.id.rank_1_tv + i));
            navTabs[i].setOnClickListener(this);
            if (selectedTab == i) {
                navTabs[i].setTextSize(22.0f);
                navTabs[i].setTextColor(SkinManager.getInstance().colors[4]);
                navTabs[i].setBackgroundDrawable(SkinManager.getInstance().getDrawable(20, false));
            } else {
                navTabs[i].setTextSize(18.0f);
                navTabs[i].setTextColor(SkinManager.getInstance().colors[2]);
                navTabs[i].setBackgroundDrawable(SkinManager.getInstance().getDrawable(19, false));
            }
        }
        // range type sent with the ranking request of each tab
        navTabs[0].setTag(5);
        navTabs[1].setTag(7);
        navTabs[2].setTag(3);
        navTabs[3].setTag(2);
        navTabs[4].setTag(6);
        navListView = (ListView) findViewById(R.id.navlist);
        // This clickable header row is why navListView returns a HeaderViewListAdapter, which
        // requestBooksAt and refreshSelected cast to.
        ImageView hiddenImage = new ImageView(this);
        hiddenImage.setClickable(true);
        hiddenImage.setScaleType(ImageView.ScaleType.CENTER);
        hiddenImage.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        hiddenImage.setBackgroundResource(R.drawable.downdragtip);
        hiddenImage.setImageResource(R.drawable.updragtip);
        navListView.addHeaderView(hiddenImage);
        rankingList = (PullToRefreshListView) findViewById(R.id.rankingitems);
        rankingList.setSelector(SkinManager.getInstance().getDrawable(32, false));
        rankingList.setDivider(SkinManager.getInstance().getDrawable(17));
        rankingList.setOnRefreshListener(this);
        rankingList.setOnItemClickListener(itemClickListener);
        // The category list is placed in a collapsible sliding panel, and RankingBooksAnchor
        // receives the panel's callbacks.
        ScrollableLinearLayout panel = (ScrollableLinearLayout) findViewById(R.id.scroller);
        panel.setListener(new RankingBooksAnchor(this));
        panel.setDirection(13);
        panel.setPeekOffset(CommonUtils.dpToPx(this, 4.0f));
        panel.setPanelContent(navListView, true);
        panel.setFractions(0.3, 0.2);
        panel.setSlowDuration();
        panel.setCollapsible(true);
        initViews();
        rankingList.setOnItemClickListener(itemClickListener);
        navListView.setOnItemClickListener(new RankingHeaderItemClickListener(this));
        // Starts the flow; the response to this request arrives in onResponse as sequence 14.
        BookstoreManager.getInstance().requestRankingTypes(this, 2);
        showLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // ItemCounter is reset only when the activity is finishing, not on an ordinary pause.
        if (isFinishing()) {
            ItemCounter.reset();
        }
    }
}
