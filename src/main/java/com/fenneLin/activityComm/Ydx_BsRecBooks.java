/*
 * Shows one list of recommended class navigation entries. onCreate requests them, onResponse
 * builds the list or refreshes it in place, and the empty view acts as a retry button after a
 * failed load.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.NaviAdapter;
import com.fenneLin.adapter.NaviHolder;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.views.MNaviFragmentAbstract;
import com.fenneLin.views.NetRequestEmptyView;

import java.util.List;

public class Ydx_BsRecBooks extends BookstoreYdxBase {
    private ListView listView;
    private NetRequestEmptyView emptyView;
    
    private void loadRecBooks() {
    	// Requests class recommendations with argument 2, passing this activity to receive the
    	// reply.
    	BookstoreApi.getInstance().requestClassRecommend(2, this);
    }

    @Override
    public final boolean onResponse(int identity, int error, Object returnObject, Object... payload) {
    	// Only identity 100101 is handled; other replies are ignored but still reported as
    	// handled. An error sets the empty view to state 2, and an empty success changes nothing.
    	if (identity == 100101) {
			if (error != 0) {
				emptyView.setState(2);
            } else {
                List navitems = (List) returnObject;
                if (navitems != null && navitems.size() > 0) {
                    NaviAdapter adapter = (NaviAdapter) listView.getAdapter();
                    // The first reply builds the adapter; later replies replace its items in place
                    // and notify the list.
                    if (adapter == null) {
                        NaviHolder naviHolder = new NaviHolder(this, navitems);
                        naviHolder.payload = " 小编手札 ";
                        naviHolder.style = MNaviFragmentAbstract.defaultStyle;
                        NaviAdapter adapter2 = new NaviAdapter(naviHolder);
                        listView.setAdapter(adapter2);
                    } else {
                        List items = adapter.holderData.items;
                        items.clear();
                        items.addAll(navitems);
                        adapter.notifyDataSetChanged();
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
            } else if (v == this.emptyView) {
            	loadRecBooks();
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bsrecbooks);
        ((TextView) this.findViewById(R.id.color_text)).setText(this.getString(R.string.string_hot_book));

        this.listView = (ListView) this.findViewById(R.id.rec_book_list);
    	emptyView = (NetRequestEmptyView) this.findViewById(R.id.request_emptyview);
    	emptyView.setRetryListener(this);
    	// The list shows the empty view while it has no adapter or no rows.
    	listView.setEmptyView(emptyView);

        this.initViews();
        this.loadRecBooks();
    }
}
