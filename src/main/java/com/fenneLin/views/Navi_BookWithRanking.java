/*
 * A ranked book row with alternating backgrounds, a colored rank badge for the top entries and a
 * genre label; tapping it opens the book's detail screen. onFinishInflate finds the three text
 * views and sets text colors. onItemEvent binds one book per list index, re-theming first when
 * SkinManager.skinHash has changed. The bound book is kept as the row's tag under R.id.book_cid,
 * which onClick reads back.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.activityComm.BookStore;
import com.fenneLin.R;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.config.Config;
import com.fenneLin.util.SkinManager;

public class Navi_BookWithRanking extends LinearLayout implements View.OnClickListener, IndexedItemCallback {
	private TextView titleView;
	private TextView sourceView;
	private TextView rankView;
	/**
	 * Skin hash for which colors were last applied; a mismatch in onItemEvent triggers applyTheme.
	 */
	private int themeVersion;
	
	public Navi_BookWithRanking(Context context) {
		super(context);
		themeVersion = SkinManager.skinHash;
	}
	public Navi_BookWithRanking(Context context, AttributeSet attrs) {
		super(context, attrs);
		themeVersion = SkinManager.skinHash;
	}
	public Navi_BookWithRanking(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		themeVersion = SkinManager.skinHash;
	}
	
	/**
	 * Badge colors looked up by rank minus one; the nine entries cover ranks 1 to 9.
	 */
	private static int[] rankColors = {-1715074552, -1715259392, -1716946688,
			-1718645504, -1721787648, -1724214945, -1724485226, -1722721636, -1721020522};
	
	/**
	 * Index -1, as passed from onFinishInflate, sets only the text colors. Otherwise even rows get
	 * drawable 32, odd rows get drawable 56, and the left padding is forced to 0.
	 */
	private void applyTheme(int index) {
		if (Config.ReaderSec.iNightmode) {
			rankView.setTextColor(-3881788);
		}
		else {
			rankView.setTextColor(-1);
		}
		titleView.setTextColor(SkinManager.getInstance().colors[2]);
		sourceView.setTextColor(SkinManager.getInstance().colors[3]);
		
		if (index >= 0) {
			if (index % 2 == 0)//even 
				setBackgroundDrawable(SkinManager.getInstance().getDrawable(32, false));
			else //odd
				setBackgroundDrawable(SkinManager.getInstance().getDrawable(56, false));
			setPadding(0, getPaddingTop(), getPaddingRight(), getPaddingBottom());
		}
	}
	
	@Override
	public final void onItemEvent(int index, Object data) {
		// A skin change reapplies the theme first; the book is then bound in the same call.
		if (SkinManager.skinHash != themeVersion) {
			applyTheme(index);
			themeVersion = SkinManager.skinHash;
		}
		{
			MBookSimpleInfo bin = (MBookSimpleInfo)data;
			
			setTag(R.id.book_cid, bin);
			
			// Background and padding are set on every bind as well, because a row bound again at
			// another index may change parity.
			if (index % 2 == 0)//even 
				setBackgroundDrawable(SkinManager.getInstance().getDrawable(32, false));
			else //odd
				setBackgroundDrawable(SkinManager.getInstance().getDrawable(56, false));
			setPadding(0, getPaddingTop(), getPaddingRight(), getPaddingBottom());
			
			// Rows below index 10 show the rank as a badge, for example index 3 shows "3" on
			// rankColors[2]. Later rows hide the badge and show the pen_cluster icon instead.
			if (index < 10) {
				rankView.setVisibility(View.VISIBLE);
				rankView.setBackgroundColor(rankColors[index-1]);
				rankView.setText(String.valueOf(index));
				titleView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			}
			else {
				rankView.setVisibility(View.GONE);
				titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pen_cluster, 0 , 0, 0);
			}
			if(bin.subTitle!=null && bin.subTitle.length()>0)
				titleView.setText(bin.subTitle);
			else
				titleView.setText(bin.name);
			// The genre label comes from BookStore.genreMap and falls back to the raw category
			// when there is no entry.
			String sourceName = BookStore.genreMap.get(bin.category);
			if (sourceName == null) {
				sourceName = bin.category;
			}
			sourceView.setText(sourceName);
		}
	}

	@Override
	public void onClick(View v) {
		MBookSimpleInfo tem=(MBookSimpleInfo)v.getTag(R.id.book_cid);
		Bundle bundle = new Bundle();
		bundle.putParcelable("bookinfo", tem);
		Intent intent = new Intent(getContext(), Ydx_BsBookDetail_v2.class);
		intent.putExtras(bundle);
		ActivityStack.getInstance();
		ActivityStack.startOnTop(intent);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOnClickListener(this);
		titleView = (TextView)findViewById(R.id.book_title);
		sourceView = (TextView)findViewById(R.id.book_source);
		rankView = (TextView)findViewById(R.id.book_ranking);
		applyTheme(-1);
	}
}
