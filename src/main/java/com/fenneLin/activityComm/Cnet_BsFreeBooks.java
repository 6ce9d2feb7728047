/*
 * Shows the free-book list. loadBooks requests all free content, and onResponse builds a
 * FreeBooksAdapter on the first non-empty result and appends to it afterward. Pull-to-refresh
 * (onIndexChanged) and reload both call loadBooks. Tapping a row opens Cnet_BsBookDetail with that
 * row's summary under "bookinfo".
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.CnetBookApi;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.PullToRefreshListView;

import java.util.List;

public class Cnet_BsFreeBooks extends BookstoreCnetBase implements AdapterView.OnItemClickListener,IndexListener{
	private PullToRefreshListView listView;//免费书籍列表
	private void loadBooks(){
		// The loading view appears only before the first adapter exists.
		HolderAdapter bks=(HolderAdapter)listView.getInnerAdapter();
		if(bks==null){
			this.showLoading();
		}
		CnetBookApi.getInstance().getAllFreeContent(this);
	}
	@Override
	public final void  onIndexChanged(int nowIndex){
		this.loadBooks();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boostorecnet_books_list_layout_other);
		listView=(PullToRefreshListView)findViewById(R.id.listView1);
		listView.setDivider(SkinManager.getInstance().getDrawable(17));
		listView.setSelector(SkinManager.getInstance().getDrawable(32, false));
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		this.initViews();
		this.loadBooks();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		HolderAdapter adapter=(HolderAdapter)listView.getInnerAdapter();
		if(adapter!=null){
			// The click position is used directly as an index into the adapter's items.
			BookMeta.MBookSimpleInfo curetBean=(BookMeta.MBookSimpleInfo) adapter.holderData.items.get(position);
			Bundle bun=new Bundle();
			bun.putParcelable("bookinfo", curetBean);
			ActivityStack.getInstance().startOnTopOfClass(Cnet_BsBookDetail.class,bun);
		}
	}
	@Override
	public final boolean onResponse(final int result, final int requestFrom, final Object obj, Object... objects) {
		// The refresh indicator is stopped before the base check, so it stops on every response,
		// whether or not the base class handles it.
		listView.onRefreshComplete();
		if(super.onResponse(result, requestFrom, obj)){
			return true;
		}
		List reslt=(List) obj;
		if(reslt!=null&&reslt.size()>0){
			HolderAdapter bks=(HolderAdapter)listView.getInnerAdapter();
			if(bks!=null){
				//追加数据并通知更新UI
				bks.holderData.items.addAll(reslt);
				bks.notifyDataSetChanged();
			}else{
				//首次获取数据
				FreeBooksAdapter adapter= new FreeBooksAdapter(this, this, reslt);
				final HolderAdapter mAdapter=new HolderAdapter(adapter, R.layout.boostorecnet_books_item_layout_other);
				listView.setAdapter(mAdapter);
			}
		}
		return true;
	}
	@Override
	protected final void reload(int which) {
		super.reload(which);
		this.loadBooks();
	}
}
