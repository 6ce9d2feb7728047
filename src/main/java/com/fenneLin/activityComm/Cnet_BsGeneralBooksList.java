/*
 * Lists the books of one grouping whose kind (bookOrgType), key and name come from the intent. The
 * kind picks the title prefix, and loadBooks requests books only for kind 4, through
 * getSeriesBooks. onResponse then creates the list adapter or appends to it. FlagHolder is reset
 * after the activity is destroyed.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.bookstore.CnetBookApi;
import com.fenneLin.bookstore.FlagHolder;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.PullToRefreshListView;

import java.util.List;

public class Cnet_BsGeneralBooksList extends BookstoreCnetBase implements IndexListener {
	int bookOrgType;//类型
	long typeKey;//类型的key
	String typeName;//类型名称
	PullToRefreshListView listView;//列表,数据
	private AdapterView.OnItemClickListener itemClickListener=new GeneralBooksItemClickListener(this);
	private void loadBooks(){
		HolderAdapter bks=(HolderAdapter)listView.getInnerAdapter();
		if(bks==null){
			this.showLoading();
		}
		// Only kind 4 sends a request here; for any other kind, loadBooks shows at most the
		// loading view.
		if(bookOrgType==4){
			//系列
			CnetBookApi.getInstance().getSeriesBooks(typeKey,this);
		}
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// FlagHolder is reset after the base teardown has run.
		FlagHolder.reset();
	}
	@Override
	public final void  onIndexChanged(int nowIndex){
		this.loadBooks();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boostorecnet_books_list_layout);
		Bundle intentBun=getIntent().getExtras();
		bookOrgType=intentBun.getInt("bookorgtype");
		typeName=intentBun.getString("booktypename");
		typeKey=intentBun.getLong("booktypekey");
		TextView star1=(TextView)findViewById(R.id.i_title);
		
		// Kinds other than 1, 2, 4 and 5 leave the title from the layout unchanged.
		if(bookOrgType==4){
			star1.setText("系列: "+typeName);
		}else if(bookOrgType==5){
			star1.setText("书单: "+typeName);
		}else if(bookOrgType==2||bookOrgType==1){
			star1.setText("标签: "+typeName);
		}
		listView=(PullToRefreshListView)findViewById(R.id.listView1);
		listView.setDivider(SkinManager.getInstance().getDrawable(17));
		listView.setSelector(SkinManager.getInstance().getDrawable(32, false));
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnRefreshListener(this);
		this.initViews();
		this.loadBooks();
	}
	@Override
	public final boolean onResponse(final int result, final int requestFrom, final Object obj, Object... objects) {
		// The refresh indicator stops on every response, before the base class sees it.
		listView.onRefreshComplete();
		if(super.onResponse(result, requestFrom, obj)){
			return true;
		}
		// A null result ends handling with the list unchanged.
		if(obj==null){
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
				GeneralBooksAdapter adapter = new GeneralBooksAdapter(this, this, reslt);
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
