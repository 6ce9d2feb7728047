/*
 * Shows a pageable list of curated book lists. onCreate decides from a setting and the network
 * type whether MyApplication.enabled is set, then requests the first page. Each successful
 * non-empty page is appended to the list, whose adapter is created with the first page; later
 * pages come from index changes and retries.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.Logger;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.List;

public class Cmcc_BsReadingList extends BookstoreCmccBase implements IndexListener {
	PullToRefreshListView bookListView;
	private NetRequestEmptyView emptyView;
	private AdapterView.OnItemClickListener itemClickListener = new ReadingListItemClickListener(this);
	
	private void loadBooks(boolean reset){
		// reset is passed through to the album request; only the first load in onCreate passes
		// true.
		BookstoreManager.getInstance().requestAlbums(Cmcc_BsReadingList.this, reset);
	}
	/**
	 * Splits on runs of whitespace, so "a  b c" gives three words. Null or empty input gives null,
	 * not an empty array.
	 */
	public static String[] splitWords(String str){
		return (str == null || TextUtils.isEmpty(str)) ? null : str.split("\\s+");
	}
	@Override
	public final void onIndexChanged(int index) {
		loadBooks(false);
	}
	@Override
	public final boolean onResponse(int type, int errid, Object obj, Object... params) {
		bookListView.onRefreshComplete();
		if(errid == 0){
			if(obj != null){
				List booklistOld = (List) obj;
				if(booklistOld.size() > 0){
					HolderAdapter existsAdapter = (HolderAdapter) bookListView.getInnerAdapter();
					if(existsAdapter != null){
						// Every non-empty page is appended to the items already shown.
						existsAdapter.holderData.items.addAll(booklistOld);
						existsAdapter.notifyDataSetChanged();
					}else{
						ReadingListAdapter holdData = new ReadingListAdapter(Cmcc_BsReadingList.this, Cmcc_BsReadingList.this, booklistOld);
						HolderAdapter holderData = new HolderAdapter(holdData, R.layout.cmcc_bsboardbooks_listitem);
						bookListView.setAdapter(holderData);
					}
				}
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
	@Override
	public final boolean handleBackClick(View backv) {
		if (!super.handleBackClick(backv)) {
			// The right button is made invisible in onCreate, so this branch runs only if
			// something shows it again.
			if(backv == rightButton){
            	ActivityStack.getInstance();
            	ActivityStack.restartOnTop(Cmcc_BsGoSearch.class);
            }else if(backv == emptyView){
				loadBooks(false);
			}
		}
		return true;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmcc_bsreading_list);
		// With savetraffic on (default true), enabled is set only for network types 1 and 3, and
		// type 2 shows a tip once under the key savetraffic_tip. With the setting off, enabled is
		// set to true.
		if(Config.GetBoolean("savetraffic", true)){
			int type = CommonUtils.getNetworkType();
			MyApplication.enabled = (type == 1 || type == 3);
			Logger.logWithCaller("Cmcc_BsReadingList vIsWifi = "+MyApplication.enabled);
			if(type == 2){
				DialogHelper.showTipOnce(this, "当前网络为2G连接，已为您开启智能节流功能。若您想显示真实书籍封面，可以在\"设置/在线阅读设置\"中关闭该功能", "savetraffic_tip", 1);
			}
		}else{
			MyApplication.enabled = true;
		}
		((TextView)findViewById(R.id.right_join)).setText("精选书单");
		bookListView = (PullToRefreshListView)findViewById(R.id.mainlist);
		bookListView.setSelector(SkinManager.getInstance().getDrawable(32, new boolean[]{false}));
		bookListView.setOnRefreshListener(this);
		bookListView.setOnItemClickListener(itemClickListener);
    	emptyView = (NetRequestEmptyView)findViewById(R.id.bs_content_empty);
    	emptyView.setRetryListener(this);
    	bookListView.setEmptyView(emptyView);
		initViews();
    	this.rightButton.setVisibility(View.INVISIBLE);
    	loadBooks(true);
	}
}
