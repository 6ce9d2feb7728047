/*
 * Binds one book category to a view: the first book fills a header (cover, title, author, intro),
 * and the slice of the list starting at pageOffset fills a fixed grid of text tiles. Books past
 * that slice whose specialType is Integer.MAX_VALUE go to a strip in mReaderStyle. On the first
 * bind, setContent builds the grid and the strip. On later binds it reuses the existing child
 * views, so the tile order in gridContainer must match list positions. Skin colours come from
 * SkinManager and are reapplied when skinHash changes, and one onClick routes every tap by the
 * view that was tapped.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityComm.Activity_BookSet;
import com.fenneLin.activityComm.Cmcc_BsGeneralBooksList;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, so the header, tiles, the "more" link and set items all go
 * through the single onClick dispatch.
 */
public class Navi_1_Fragment extends MNaviFragmentAbstract implements OnClickListener{
	private View headerView;
	private TextView categoryNameView;
	private UnderlineTextView moreView;
	private ImageView coverView;
	private TextView titleView;
	private TextView authorView;
	private AlignedTextView introView;
	/**
	 * Tiles are direct children in list order, placed absolutely through FrameLayout margins
	 * rather than nested rows.
	 */
	FrameLayout gridContainer;
	
	public Navi_1_Fragment(Context context) {
		super(context);
	}
	public Navi_1_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public Navi_1_Fragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	// Lays the existing grid items out again in two columns, used after a configuration change
	static void relayoutGrid(Navi_1_Fragment fragment)
	{
		if(fragment.gridContainer==null)
			return;
		int count = fragment.gridContainer.getChildCount();
		if(count<=0)
			return;
		Context ctx = fragment.getContext();
		int totalWidth = fragment.gridContainer.getWidth();
		int iHeight = CommonUtils.dpToPx(ctx,40.0f);
		int margin = CommonUtils.dpToPx(ctx,8.0f);
		int vspace = CommonUtils.dpToPx(ctx,fragment.rowSpacingDp);
		// Rounds the count down to even, so with 5 children only indices 0 to 3 get new params and
		// the fifth keeps its old ones.
		int maxidx = count - count%2;
		// Two columns share the width minus one gap: 328px wide with an 8px margin gives 160px
		// columns, the right one starting at 168.
		int w = (totalWidth-margin)/2;
		for(int idx=0,top=0;idx<maxidx;idx+=2)
		{
			View leftItem = fragment.gridContainer.getChildAt(idx);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(w, iHeight);
			flp.gravity = Gravity.LEFT|Gravity.TOP;
			flp.leftMargin = 0;
			flp.topMargin = top;
			leftItem.setLayoutParams(flp);
			View rightItem = fragment.gridContainer.getChildAt(idx+1);
			FrameLayout.LayoutParams flp1 = new FrameLayout.LayoutParams(w, iHeight);
			flp1.gravity = Gravity.LEFT|Gravity.TOP;
			flp1.leftMargin = w+margin;
			flp1.topMargin = top;
			rightItem.setLayoutParams(flp1);
			// Unlike addBookGrid, rows here are separated by the rowSpacingDp gap as well as the
			// item height.
			top += iHeight+vspace;
		}
	}
	
	/**
	 * Creates pageSize tiles once, each a RelativeLayout whose child 0 is a TextView;
	 * updateBookGrid and applyTheme both rely on that structure.
	 */
	private void addBookGrid(List<MBookSimpleInfo> list)
	{
		int size = list.size();
		if(size<=0)
			return;
		Context ctx = getContext();
		int totalWidth = gridContainer.getWidth();
		// Before the first layout pass the width is 0, so it is estimated from the screen width
		// minus margins and padding; the cast requires the parent to be a LinearLayout.
		if(totalWidth<=0)
		{
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)gridContainer.getLayoutParams();
			DisplayMetrics dm = StorageDisplay.getDisplayMetrics();
			totalWidth = dm.widthPixels - lp.leftMargin-lp.rightMargin -(gridContainer.getPaddingLeft()+gridContainer.getPaddingRight());
		}
		int iHeight = CommonUtils.dpToPx(ctx,itemHeightDp);
		int tSize=getResources().getDimensionPixelSize(R.dimen.bDigestTxSize);
		int margin = CommonUtils.dpToPx(ctx,8);
		// Only full rows of three get data: with 7 books maxidx is 6, so the seventh tile and any
		// up to pageSize are created hidden.
		int maxidx = size - size%3;
		// three items per row
		for(int i=0,top=0,idx=0,w=(totalWidth-margin*2)/3;idx<pageSize;idx++,i++)
		{
			RelativeLayout pBook = new RelativeLayout(ctx);
			pBook.setGravity(Gravity.CENTER);
			pBook.setBackgroundDrawable(SkinManager.getInstance().getDrawable(32,false));
			pBook.setOnClickListener(this);
			TextView tv = new TextView(ctx);
			pBook.addView(tv);
			tv.setSingleLine(true);
			tv.setEllipsize(TruncateAt.END);
			tv.setTextColor(SkinManager.getInstance().colors[3]);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tSize);
			if(idx<maxidx)
			{
				MBookSimpleInfo m = list.get(idx);
				pBook.setTag(R.id.book_cid,m);
				// A non-empty subtitle is shown in place of the name.
				if(m.subTitle!=null&&m.subTitle.length()>0)
				{
					tv.setText(m.subTitle);
				}
				else
				{
					tv.setText(m.name);
				}				
			}
			else
			{
				pBook.setVisibility(View.GONE);
			}
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(w, iHeight);
			flp.gravity = Gravity.LEFT|Gravity.TOP;
			flp.leftMargin = i*(w+margin);
			flp.topMargin = top;
			gridContainer.addView(pBook,flp);
			// i is the column; after the third tile the row advances and i is set to -1 so the
			// loop's i++ brings it back to 0.
			if(i==2)
			{
				top+=iHeight;
				i=-1;
			}
		}
	}
	
	/**
	 * Assumes the container already holds at least pageSize tiles from addBookGrid; it shows every
	 * item below size, not only full rows, and a null list hides all tiles.
	 */
	private void updateBookGrid(List<MBookSimpleInfo> list)
	{
		int size = list==null?0:list.size();

		for(int idx = 0;idx<pageSize;idx++)
		{
			RelativeLayout pBook = (RelativeLayout)gridContainer.getChildAt(idx);
			TextView tv = (TextView)pBook.getChildAt(0);
			if(idx<size)
			{
				pBook.setVisibility(View.VISIBLE);
				MBookSimpleInfo m = list.get(idx);
				pBook.setTag(R.id.book_cid,m);
				if(m.subTitle!=null&&m.subTitle.length()>0)
				{
					tv.setText(m.subTitle);
				}
				else
				{
					tv.setText(m.name);
				}				
			}
			else
			{
				pBook.setVisibility(View.GONE);
			}
		}		
	}

	
	@Override
	protected final void initViews()
	{
		// Runs from onFinishInflate, so every looked-up id must exist in the inflated layout;
		// applyTheme at the end needs all these fields set.
		super.initViews();
		headerView = findViewById(R.id.book_header);
		headerView.setOnClickListener(this);
		categoryNameView = (TextView)findViewById(R.id.header_txt);
		moreView = (UnderlineTextView)findViewById(R.id.more_btn);
		moreView.setUnderlineEnabled(false);
		moreView.setClickable(true);
		moreView.setOnClickListener(this);
		coverView = (ImageView)findViewById(R.id.left);
		titleView = (TextView)findViewById(R.id.middle_up);
		authorView = (TextView)findViewById(R.id.middle_down);
		introView = (AlignedTextView)findViewById(R.id.listen);
		introView.setIndent(6, 4);
		gridContainer = (FrameLayout)findViewById(R.id.container);
		mReaderStyle = (LinearLayout)findViewById(R.id.pageindex);
		applyTheme();
	}
	

	@Override
	public final void setStyle(int what)
	{
		super.setStyle(what);
		// The intro's indent background follows prefixColor once the superclass has handled the
		// style.
		introView.setIndentBackgroundColor(prefixColor);
	}
	
	@Override
	public final void setContent(String category, int categoryKey, List<MBookSimpleInfo> list,String key)
	{
		// The name and key are bound even for a group without books, so its "more" opens it.
		categoryNameView.setText(category);
		// The "more" tag must be this Integer, since onClick casts it back when building the list
		// request.
		moreView.setTag(categoryKey);
		if(list!=null&&list.size()>0)
		{
			// When the skin changed since the last bind, the theme is re-applied before the data
			// is bound.
			if(SkinManager.skinHash!=themeVersion)
			{
				themeVersion = SkinManager.skinHash;
				applyTheme();
			}
			{
				// The total size clamps both the grid slice and the set slice below.
				int pageCount = list.size();
				// The header always shows the first book, whatever pageOffset is.
				MBookSimpleInfo m = list.get(0);
				headerView.setTag(R.id.book_cid,m);
				if(m.subTitle!=null&&m.subTitle.length()>0)
					titleView.setText(m.subTitle);
				else
					titleView.setText(m.name);
				authorView.setText(m.author);
				if(prefix!=null)
					introView.setTextLazy(prefix+m.intro);
				else
					introView.setTextLazy(m.intro);
				if(m.bigCoverUrl!=null&&m.bigCoverUrl.length()>0)
					coverView.setTag(R.id.tag_first,m.bigCoverUrl);
				else
					coverView.setTag(R.id.tag_first,m.coverUrl);
				// displayImage reads the URL from tag_first, so the tag has to be set before this
				// call.
				ImageCache.getInstance().displayImage(coverView,true);

				int start = pageOffset;
				int end = pageOffset+pageSize;
				if(end>pageCount)
					end = pageCount;
				// With pageOffset 1, pageSize 6 and 5 books, end is clamped to 5 and the grid gets
				// books 1 to 4.
				List<MBookSimpleInfo> gridList = list.subList(start,end);
				// The grid is built only on the first bind and updated in place afterwards.
				if(gridContainer.getChildCount()<=0)
				{
					addBookGrid(gridList);
				}
				else
				{
					updateBookGrid(gridList);
				}
				
					
				int start1 = end;
				// The set range runs from the grid's end up to prefetchCount more: 20 books,
				// offset 1, pageSize 6, prefetchCount 4 gives indices 7 to 10.
				end = pageOffset+pageSize+prefetchCount;
				if(end>pageCount)
					end = pageCount;
				List<MBookSimpleInfo> prefetchList = null;
				// When no books lie past the grid, prefetchList stays null and is passed on as
				// null.
				if(start1<pageCount)
				{
					// A copy, so removals below leave the caller's list untouched. The loop walks
					// downward so removals don't shift unvisited indices.
					prefetchList = new ArrayList<MBookSimpleInfo>(list.subList(start1,end));
					// keep only the entries whose type is Integer.MAX_VALUE
					for(int i=prefetchList.size()-1;i>=0;i--)
					{
						MBookSimpleInfo m1 = prefetchList.get(i);
						if(m1.specialType!=0x7fffffff)
						{
							prefetchList.remove(i);
						}
					}
				}
				// The same build-once-then-update pattern as the grid, keyed on whether the strip
				// has children.
				if(mReaderStyle.getChildCount()<=0)
				{
					addBookSetItems(prefetchList,this);
				}
				else
				{
					updateBookSetItems(prefetchList);
				}
			}
		}
	}
	
	@Override
	public final void applyTheme()
	{
		super.applyTheme();
		if(Config.ReaderSec.iNightmode)
			introView.setTextColorOverride(0xffc4c4c4);
		else
			introView.setTextColorOverride(0xffffffff);
		headerView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(57, false));
		gridContainer.setBackgroundDrawable(SkinManager.getInstance().getDrawable(57, false));
		if(mReaderStyle!=null)
		{
			mReaderStyle.setBackgroundDrawable(SkinManager.getInstance().getDrawable(57, false));
		}
		// Header padding is reset with each theme pass alongside the background it sits on.
		int padding = CommonUtils.dpToPx(6);
		int vpadding = CommonUtils.dpToPx(8);
		headerView.setPadding(padding, vpadding, padding, vpadding);
		categoryNameView.setTextColor(SkinManager.getInstance().colors[4]);
		moreView.setTextColor(SkinManager.getInstance().colors[4]);
		titleView.setTextColor(SkinManager.getInstance().colors[2]);
		authorView.setTextColor(SkinManager.getInstance().colors[2]);
		introView.setTextColor(SkinManager.getInstance().colors[3]);
		// Tiles got their colours when created, so existing ones are restyled here to follow a
		// skin change.
		for(int i=0,size=gridContainer.getChildCount();i<size;i++)
		{
			ViewGroup pBook = (ViewGroup)gridContainer.getChildAt(i);
			TextView tv = (TextView)pBook.getChildAt(0);
			tv.setTextColor(SkinManager.getInstance().colors[3]);
			pBook.setBackgroundDrawable(SkinManager.getInstance().getDrawable(32,false));
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if(v==moreView)
		{
			Bundle args = new Bundle();
			args.putInt("bookorgtype",7);
			args.putString("booktypename",categoryNameView.getText().toString());
			args.putInt("booktypekey",(Integer)moreView.getTag());
			ActivityStack.getInstance().startOnTopOfClass(Cmcc_BsGeneralBooksList.class, args);
		}
		else if(v instanceof Navi_BookSetItem)
		{
			MBookSimpleInfo bsi = (MBookSimpleInfo)v.getTag(R.id.book_cid);
			Bundle args = new Bundle();
			args.putInt("default_intent_key", (int)bsi.id);
			args.putString("default_intent_key2",bsi.name);
			ActivityStack.getInstance().startOnTopOfClass(Activity_BookSet.class, args);
		}
		else if(v.getId()==R.id.book_header||v instanceof RelativeLayout)
		{
			MBookSimpleInfo bi = (MBookSimpleInfo)v.getTag(R.id.book_cid);
			// A header not yet bound to a book (a group without books) opens nothing.
			if(bi==null)
				return;
			Bundle args = new Bundle();
			args.putParcelable("bookinfo",bi);
			ActivityStack.getInstance().startOnTopOfClass(Ydx_BsBookDetail_v2.class, args);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		// The work is deferred 500 ms through a Navi1PostRunnable holding this view instead of
		// being done inside the callback.
		postDelayed(new Navi1PostRunnable(this),500);
	}
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// initViews runs only here, after inflation has attached the children it looks up.
		initViews();
	}
}
