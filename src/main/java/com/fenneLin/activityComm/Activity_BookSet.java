/*
 * Shows a book list: its name, a count-and-remarks line, its number of collections and its books,
 * loaded by album id. The intent extras fill the header first, then setFavorite(true) requests the
 * album detail. onResponse replaces that text with the server's and appends each page of books to
 * the adapter. The initial load and retries pass true, and index changes pass false.
 */
package com.fenneLin.activityComm;

import java.util.List;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.bookstore.BookSummaryDetail;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.ScrollableLinearLayout;

public class Activity_BookSet extends BaseActivity implements View.OnClickListener, ResponseListener, IndexListener
{
	private ImageView backButton;
	private ImageView rightIcon;
	PullToRefreshListView listView;
	private NetRequestEmptyView emptyView;

	private AlignedTextView introView;
	private AlignedTextView bookCountView;
	private TextView favoriteView;
	TextView titleView;

	private String bookName;
	private int bookId;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookset);
		// The extras must be present, or the reads below throw; a missing int key reads as 0.
		Bundle input = getIntent().getExtras();
		bookId = input.getInt("default_intent_key");
		bookName = input.getString("default_intent_key2");
		String descstr = input.getString("default_intent_key3");
		int count = input.getInt("default_intent_key4");

		TextView header = (TextView) findViewById(R.id.iBook_topic_title);
		header.setText("书单详情");

		backButton = (ImageView) findViewById(R.id.iBook_topic_back);
		backButton.setOnClickListener(this);
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, new boolean[] { false }));
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, new boolean[] { false }));

		rightIcon = (ImageView) findViewById(R.id.iBook_topic_right2);
		rightIcon.setVisibility(View.INVISIBLE);
		
		titleView = (TextView) findViewById(R.id.bookset_title);
		titleView.setVisibility(View.INVISIBLE);
		titleView.setText(bookName);

		favoriteView = (TextView) findViewById(R.id.bookset_favorite);

		introView = (AlignedTextView) findViewById(R.id.bookset_intro);
		introView.setTextLazy(bookName);

		bookCountView = (AlignedTextView) findViewById(R.id.bookset_bookcount);
		
		// The count text color follows night mode and overrides the skin color.
		if(Config.ReaderSec.iNightmode)
			bookCountView.setTextColorOverride(-3881788);
		else
			bookCountView.setTextColorOverride(0xffffffff);
		
		bookCountView.setIndentBackgroundColor(-1720416968);

		// With count 12, the prefix " 共12本 " is 6 characters long, so the indent covers those 6
		// characters and gets the indent background set above. Nothing is shown when the count is
		// 0 or missing.
		if(count > 0)
		{
			String str = String.format(" 共%d本 ", count);
			bookCountView.setTextLazy(str+descstr);
			bookCountView.setIndent(str.length(), CommonUtils.dpToPx(3));
		}
		
		listView = (PullToRefreshListView) this.findViewById(R.id.bookpkgdetail_list);
		listView.setOnRefreshListener(this);
		emptyView = (NetRequestEmptyView) this.findViewById(R.id.networkempty);
		emptyView.setRetryListener(this);
		listView.setEmptyView(emptyView);

		onReady();

		setFavorite(true);
	}

	private void setFavorite(boolean is)
	{
		// The album id is always the one from the intent; only the flag changes between calls.
		BookstoreManager.getInstance().requestAlbumDetail(bookId, is, this);
	}

	@Override
	public void onClick(View v)
	{
		if (v == backButton)
		{
			finish();
		}
		else if (v == emptyView)
		{
			// A retry from the empty view repeats the initial request.
			setFavorite(true);
		}
	}

	@Override
	public boolean onResponse(int cmd, int callId, Object data, Object... params)
	{
		listView.onRefreshComplete();
		// callId 0 is a successful answer whose data is a BookSummaryDetail. The views change only
		// when it holds at least one book.
		if (callId == 0)
		{
			if (data != null)
			{
				BookSummaryDetail item = (BookSummaryDetail) data;
				if (item != null && item.books != null && item.books.size() > 0)
				{
					introView.setTextLazy(item.name);
					
					// The count, remarks and collection count are refreshed only when remarks are
					// present; the count indent is worked out as in onCreate.
					if (item.remarks != null)
					{
						String str = String.format(" 共%d本 ", item.count);
						bookCountView.setTextLazy(str+item.remarks);
						bookCountView.setIndent(str.length(), CommonUtils.dpToPx(3));
						favoriteView.setText(String.format("收藏: %d", item.collections));
					}
					HolderAdapter adapter = (HolderAdapter) listView.getInnerAdapter();
					if (adapter != null)
					{
						((List) adapter.holderData.items).addAll(item.books);
						adapter.notifyDataSetChanged();
					}
					else
					{
						BookSetCommentAdapter item0 = new BookSetCommentAdapter(this, this, item.books);
						adapter = new HolderAdapter(item0, R.layout.lv_bookalbumitem);
						listView.setAdapter(adapter);
					}
				}
				// This runs for any non-null answer, even one with no books, but only while the
				// fold layout has no content view.
				ScrollableLinearLayout parent = (ScrollableLinearLayout) findViewById(R.id.bookpkg_fold);
				if(parent.getContentView() == null){
					parent.postDelayed(new ScrollSetupTask(this, parent), 500);
				}
			}
		}
		else
		{
			// Integer.MIN_VALUE means no more data. Errors show a toast if rows are visible, and
			// otherwise set the empty view's state.
			if (callId == Integer.MIN_VALUE)
			{
				if (emptyView.getVisibility() != View.VISIBLE)
				{
					Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
				} else
				{
					emptyView.setState(0);
				}
			} else
			{
				if (emptyView.getVisibility() != View.VISIBLE)
				{
					Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
				} else
				{
					emptyView.setState(2);
				}
			}
		}
		return true;
	}

	@Override
	public void onIndexChanged(int index)
	{
		// Paging requests pass false, unlike the initial load.
		setFavorite(false);
	}
	
	@Override
	public final void onReady()
	{
		View v = findViewById(R.id.iBook_header);
	    v.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0, new boolean[] {}));
	    ((TextView)v.findViewById(R.id.iBook_topic_title)).setTextColor(SkinManager.getInstance().colors[0]);
	    
	    Window w = getWindow();
	    w.getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1, new boolean[] {}));
	    
	    if(Config.ReaderSec.iNightmode){
			((View)introView.getParent()).setBackgroundResource(R.drawable.fold_view_bg_night);
			favoriteView.setTextColor(-3881788);
			titleView.setTextColor(-3881788);
		}else{
			((View)introView.getParent()).setBackgroundResource(R.drawable.fold_view_bg);
			favoriteView.setTextColor(-1);
			titleView.setTextColor(-1);
		}
	    introView.setTextColor(SkinManager.getInstance().colors[2]);
	    bookCountView.setTextColor(SkinManager.getInstance().colors[2]);
	}
}
