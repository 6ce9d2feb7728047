/*
 * Shows a titled recommendation list loaded through BookstoreApi, with a NetRequestEmptyView that
 * also serves as the retry control. onCreate binds the views and sends the first request.
 * onResponse is called back with this activity as listener: it builds the NaviAdapter on the first
 * non-empty result and refills that adapter's items on later results. handleBackClick sends the
 * right button to the search screen and turns clicks from the empty view into a new request.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.NaviAdapter;
import com.fenneLin.adapter.NaviHolder;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.views.MNaviFragmentAbstract;
import com.fenneLin.views.NetRequestEmptyView;

import java.util.List;

public class Ydx_CorpWith_JD extends BookstoreYdxBase {
	private ListView listView;
	private NetRequestEmptyView emptyView;
	/**
	 * Shared by onCreate and the empty-view retry; the 3 is passed through as given, and the reply
	 * arrives in onResponse.
	 */
	private void requestData() {
		BookstoreApi.getInstance().requestClassRecommend(3, this);
	}

	@Override
	public final boolean onResponse(int requestCode, int errCode,
			Object result, Object... params) {
		if (requestCode == 100101) {
			if (errCode == 0) {
				List bean = (List) result;
				if (bean != null && bean.size() > 0) {
					NaviAdapter naviAdapter = (NaviAdapter)listView.getAdapter();
					// First successful load: the holder wraps bean directly and the adapter is
					// created once; later loads take the else branch.
					if (naviAdapter == null) {
						NaviHolder holder = new NaviHolder(this, bean);
						holder.payload = " 小编手札 ";
						holder.style = MNaviFragmentAbstract.defaultStyle;
						NaviAdapter adapter = new NaviAdapter(holder);
						listView.setAdapter(adapter);
					} else {
						// Refilling the existing list in place keeps the same adapter; a null or
						// empty result skips both branches, so the old rows stay.
						List lst = naviAdapter.holderData.items;
						lst.clear();
						lst.addAll(bean);
						naviAdapter.notifyDataSetChanged();
					}
				}
			} else {
				// Only a failure changes the empty view's state; a successful but empty result
				// leaves it unchanged.
				emptyView.setState(2);
			}
		}
		return true;
	}

	@Override
	public final boolean handleBackClick(View v) {
		if (!super.handleBackClick(v)) {
			if (v == rightButton) {
				ActivityStack.getInstance();
				ActivityStack.restartOnTop(Cmcc_BsGoSearch.class);
			} else if (v == emptyView) {
				requestData();
			}
		}
		return true;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ydx_corp_listview);
		((TextView)findViewById(R.id.title)).setText(getString(R.string.recommend));
		listView = (ListView) findViewById(R.id.listview);
		emptyView = (NetRequestEmptyView) findViewById(R.id.empty_view);
		// handleBackClick treats a click coming from emptyView as a retry.
		emptyView.setRetryListener(this);
		listView.setEmptyView(emptyView);
		initViews();
		requestData();
	}
}
