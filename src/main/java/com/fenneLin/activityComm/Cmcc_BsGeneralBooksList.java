/*
 * Shows a pull-to-refresh list of books. The integer orgType from the launching intent picks the
 * source, and typeKey or typeName says what to list. onCreate and onNewIntent read those extras,
 * set the title and call loadBooks(true), which issues one BookstoreManager request with this
 * activity as the listener. Results come back through onResponse, which appends each non-empty
 * page to the books list, regroups the whole list and puts it in the list adapter, creating the
 * adapter on the first data. Later pages come from onIndexChanged, and the empty view's retry goes
 * through handleBackClick; both call loadBooks(false).
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.adapter.ListBookItemAdapter;
import com.fenneLin.adapter.NaviHolder;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.bookstore.ItemCounter;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Cmcc_BsGeneralBooksList extends BookstoreCmccBase implements IndexListener
{
	/**
	 * typeKey and typeName both identify what to list. Tag and author listings (orgType 1, 2, 3)
	 * send typeName; the other types send typeKey.
	 */
	int typeKey,orgType;
	String typeName;
	/**
	 * Every book received since the last reset, in arrival order. It is null until the first
	 * non-empty page, and its size is the offset for the paged requests of types 7 and 8.
	 */
	private List<BookMeta.MBookSimpleInfo> books;
	PullToRefreshListView listView;
	private NetRequestEmptyView emptyView;
	
	// Requests the next page of books for the current listing type.
	private void loadBooks(boolean bReset)
	{
		// On reset the adapter rows and the held books are both dropped before the request, so the
		// first response starts a fresh list instead of appending. The adapter is null until the
		// first data has arrived.
		ListBookItemAdapter adapter=(ListBookItemAdapter)listView.getInnerAdapter();
		if(null!=adapter && bReset)
		{
			adapter.host.items.clear();
			books=null;
			adapter.notifyDataSetChanged();
		}
		if(orgType==4)
		{
			BookstoreManager.getInstance().requestCustomCategoryBooks(typeKey,bReset,this);
		}
		else if(orgType==5)
		{
			BookstoreManager.getInstance().requestAlbumDetail(typeKey,bReset,this);
		}
		else if(orgType==1 || orgType==2)
		{
			// Tag listings send one search with no reset flag or offset.
			BookstoreManager.getInstance().requestSearchPost(typeName,this);
		}
		else if(orgType==3)
		{
			BookstoreManager.getInstance().requestByAuthor(typeName, bReset, this);
		}
		else if(orgType==6)
		{
			BookstoreManager.getInstance().requestRecByTypeCounted(typeKey, bReset, this);
		}
		else if(orgType==7)
		{
			// The offset is the number of books already held, so after one page of 20 the next
			// request starts at 20. After a reset, books is null and the offset is 0.
			int offset=null!=books?books.size():0;
			BookstoreManager.getInstance().requestRecommendById(typeKey,true,offset,0,this);
		}
		else if(orgType==8)
		{
			int offset=null!=books?books.size():0;
			BookstoreManager.getInstance().requestCpBooks(1, typeKey, offset, this);
		}
	}
	@Override
	public final void onIndexChanged(int index)
	{
		// Asks for the next page and keeps the rows already shown.
		loadBooks(false);
	}
	@SuppressWarnings("unchecked")
	@Override
	public final boolean onResponse(int requestType,int state,Object rs1,Object...argv)
	{
		// The refresh indicator stops first, whatever the outcome.
		listView.onRefreshComplete();
		// Integer.MIN_VALUE means there is no more data, and any other nonzero state is an error.
		// When rows are already shown (the empty view is hidden), a toast reports it. Otherwise
		// the empty view switches to state 0 for no data or state 2 for an error.
		if(0!=state)
		{
			if(Integer.MIN_VALUE==state)
			{
				if(emptyView.getVisibility()!=View.VISIBLE)
				{
					Toast.makeText(this,"~没有更多数据~",Toast.LENGTH_SHORT).show();
				}
				else
				{
					emptyView.setState(0);
				}
			}
			else
			{
				if(emptyView.getVisibility()!=View.VISIBLE)
				{
					Toast.makeText(this,"获取数据失败，请重试",Toast.LENGTH_SHORT).show();
				}
				else
				{
					emptyView.setState(2);
				}
			}
		}
		else
		{
			if(null!=rs1)
			{
				List<BookMeta.MBookSimpleInfo> tmplist=(List<BookMeta.MBookSimpleInfo>)rs1;
				// An empty page leaves the current list untouched.
				if(tmplist!=null && tmplist.size()>0)
				{
					if(null==books)
					{
						books=new ArrayList<BookMeta.MBookSimpleInfo>();
					}
					books.addAll(tmplist);
					// The whole accumulated list is regrouped, not just the new page, and the
					// adapter's items are replaced as a whole.
					List<List<BookMeta.MBookSimpleInfo>> groupItems=ListBookItemAdapter.groupBooks(books);
					ListBookItemAdapter adapter=(ListBookItemAdapter)listView.getInnerAdapter();
					if(null!=adapter)
					{
						adapter.host.items=groupItems;
						adapter.notifyDataSetChanged();
					}
					else
					{
						NaviHolder vhost=new NaviHolder(this,groupItems);
						adapter=new ListBookItemAdapter(vhost);
						listView.setAdapter(adapter);
					}
				}
			}
		}
		return true;
	}
	@Override
	public final boolean handleBackClick(View v)
	{
		// A retry from the empty view runs only when the base class did not handle the click. The
		// method returns true either way.
		if(!super.handleBackClick(v) && v==emptyView)
		{
			loadBooks(false);
		}
		return true;
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		Bundle exbundle=getIntent().getExtras();
		orgType=exbundle.getInt("bookorgtype");
		typeName=exbundle.getString("booktypename");
		typeKey=exbundle.getInt("booktypekey");
		listView=(PullToRefreshListView)findViewById(R.id.Listview0);
		listView.setDivider(SkinManager.getInstance().getDrawable(17));
		listView.setOnRefreshListener(this);
		emptyView=(NetRequestEmptyView)findViewById(R.id.activitycommempty);
		emptyView.setRetryListener(this);
		listView.setEmptyView(emptyView);	
		TextView titleView=(TextView)findViewById(R.id.Mainbtn);
		// orgType 7 and any unlisted type fall through to the last title branch.
		if(orgType==4)
		{
			titleView.setText("分类: "+typeName);
		}
		else if(orgType==5)
		{
			titleView.setText("书单: "+typeName);
		}
		else if(orgType==2 || orgType==1)
		{
			titleView.setText("标签: "+typeName);
		}
		else if(orgType==3)
		{
			titleView.setText(String.format("\"%s\"的全部作品", typeName));
		}
		else if(orgType==6)
		{
			titleView.setText("特权书单");
		}
		else if(orgType==8)
		{
			titleView.setText("品牌: " + typeName);
		}
		else
		{
			titleView.setText("专题: "+typeName);
		}
		initViews();
		rightButton.setVisibility(View.INVISIBLE);
		loadBooks(true);
	}
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// The activity is reused with new extras. Only types 1 to 6 set a new title here; for
		// other types the current title text stays.
		Bundle exbundle=intent.getExtras();
		orgType=exbundle.getInt("bookorgtype");
		typeName=exbundle.getString("booktypename");
		typeKey=exbundle.getInt("booktypekey");
		TextView titleView=(TextView)findViewById(R.id.Mainbtn);
		if(orgType==4)
		{
			titleView.setText("分类: "+typeName);
		}
		else if(orgType==5)
		{
			titleView.setText("书单: "+typeName);
		}
		else if(orgType==2 || orgType==1)
		{
			titleView.setText("标签: "+typeName);
		}
		else if(orgType==3)
		{
			titleView.setText(String.format("\"%s\"的全部作品", typeName));
		}
		else if(orgType==6)
		{
			titleView.setText("特权书单");
		}
		// A reset clears the rows of the previous listing before the new one loads.
		loadBooks(true);
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		// The counter is reset only when the activity is really finishing, not on every pause.
		if(isFinishing())
		{
			ItemCounter.reset();
		}
	}
}
