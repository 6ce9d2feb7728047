/*
 * Shows a section as a heading and a book list in an InnerNotScrollListView backed by a
 * HolderAdapter with a Navi9ItemHolder. The heading text comes from secInfo; setContent does not
 * use its title and themeIdx arguments. The adapter is made on the first non-empty setContent, and
 * later calls swap its item list in place. onItemClick reads the clicked book from the adapter's
 * current items by position.
 */
package com.fenneLin.views;

import com.fenneLin.R;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;

import java.util.List;

public class Navi_9_Fragment extends MNaviFragmentAbstract implements AdapterView.OnItemClickListener {
	
	public Navi_9_Fragment(Context context) {
		super(context);
	}
	
	public Navi_9_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public Navi_9_Fragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private AlignedTextView titleText;
	private InnerNotScrollListView bookList;
	@Override
	protected final void initViews(){
		super.initViews();
		titleText = (AlignedTextView) this.findViewById(R.id.bookStoreModule9_TextView);
		titleText.setIndent(1, 12);
		bookList = (InnerNotScrollListView) this.findViewById(R.id.bsNvi9_BookList);
		bookList.setOnItemClickListener(this);
		this.applyTheme();
	}
	
	@Override
	public final void setStyle(int themeType){
		super.setStyle(themeType);
	}
	
	@Override
	public final void setContent(String title, int themeIdx, List<BookMeta.MBookSimpleInfo> items, String secInfo){
		if (items==null) return;
		int i_size = items.size();
		if (i_size<=0) return;
		// After a skin change this call reapplies the theme before binding the data.
		if (SkinManager.skinHash!=themeVersion){
			themeVersion = SkinManager.skinHash;
			this.applyTheme();
		}
		{
			titleText.setTextLazy(secInfo);
			// Reusing the adapter keeps its existing holder; only the items list is replaced
			// before notifyDataSetChanged.
			HolderAdapter adp = (HolderAdapter) bookList.getAdapter();
			if (adp!=null){
				adp.holderData.items = items;
				adp.notifyDataSetChanged();
			} else{
				Navi9ItemHolder holder = new Navi9ItemHolder(this, getContext(), items);
				adp = new HolderAdapter(holder, R.layout.nvi_5_book_detail);
				bookList.setAdapter(adp);
			}
		}
	}
	
	/**
	 * Styles the first child of this layout. The padding is set after the background, because
	 * assigning a background drawable can replace a view's padding with the drawable's own.
	 */
	@Override
	public final void applyTheme(){
		this.getChildAt(0).setBackgroundDrawable(SkinManager.getInstance().
				getDrawable(57, false));
		int padding = CommonUtils.dpToPx(16.0f);
		this.getChildAt(0).setPadding(padding, padding, padding, padding);
		
		titleText.setTextColor(SkinManager.getInstance().colors[3]);
		titleText.setTextColorOverride(SkinManager.getInstance().colors[2]);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> p1, View p2, int p3, long p4) {
		BookMeta.MBookSimpleInfo bx = (BookMeta.MBookSimpleInfo) ((HolderAdapter)bookList.getAdapter()).holderData.items.get(p3);
		Bundle bundle = new Bundle();
		bundle.putParcelable("bookinfo", bx);
		ActivityStack.getInstance().startOnTopOfClass(Ydx_BsBookDetail_v2.class, bundle);
	}
}
