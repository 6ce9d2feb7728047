/*
 * Shows one list of recommended books under a title, with an error view that doubles as a retry
 * button. onCreate and each retry call loadRecommended, and the response arrives as sequence 412
 * in onResponse, which fills bookList. The list keeps a single NaviAdapter, created on the first
 * non-empty result and refilled in place afterwards.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.NaviAdapter;
import com.fenneLin.adapter.NaviHolder;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.views.MNaviFragmentAbstract;
import com.fenneLin.views.NetRequestEmptyView;

import java.util.List;

public class Publish_BsRecBooks extends BookstoreCmccBase {

    private ListView bookList;
    private NetRequestEmptyView emptyView;

    private void loadRecommended() {
        BookstoreManager.getInstance().requestSynthesizeRecommend(203, 3, true, 16, false, this);
    }

    @Override
    public final boolean onResponse(int seq_id, int rc, final Object newdata, final Object... params) {
        switch (seq_id) {
            case 412: {
                // A non-zero result code puts the empty view into state 2 and keeps any rows
                // already shown.
                if (rc != 0) {
                    emptyView.setState(2);
                } else {
                    List books = (List) newdata;
                    // A null or empty list changes nothing, so earlier rows stay visible.
                    if (books != null && books.size() > 0) {
                        NaviAdapter naviAdapter = (NaviAdapter) bookList.getAdapter();
                        if (naviAdapter == null) {
                            NaviHolder naviHolder = new NaviHolder(this, books);
                            naviHolder.payload = " 小编手札 ";
                            naviHolder.style = MNaviFragmentAbstract.defaultStyle;
                            naviAdapter = new NaviAdapter(naviHolder);
                            bookList.setAdapter(naviAdapter);
                        } else {
                            // Later responses replace the rows rather than append to them.
                            List items = naviAdapter.holderData.items;
                            items.clear();
                            items.addAll(books);
                            naviAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }
        }
        return true;
    }

    @Override
    public final boolean handleBackClick(View v) {
        if (super.handleBackClick(v) == false) {
            if (v == rightButton) {
                ActivityStack.getInstance();
                ActivityStack.restartOnTop(Cmcc_BsGoSearch.class);
            } else if (v == emptyView) {
                loadRecommended();
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.renqiyemian);
        final TextView textView = (TextView) findViewById(R.id.titletext);
        textView.setText(getString(R.string.app_name1));
        bookList = (ListView) findViewById(R.id.renqibook);
        emptyView = (NetRequestEmptyView) findViewById(R.id.networkerrorview);
        emptyView.setRetryListener(this);
        // ListView shows emptyView while the list has no rows.
        bookList.setEmptyView(emptyView);
        initViews();
        loadRecommended();
    }
}
