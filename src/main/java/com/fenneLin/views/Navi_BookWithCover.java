/*
 * A column of book covers that opens a book's detail screen when a cover is tapped. onItemEvent
 * receives a list of books. The first call inflates one cover item per book and adds it with an
 * 8dp bottom margin and equal weight; later calls, once children exist, only rebind the existing
 * items through refreshCovers. Each item carries its book under R.id.book_cid, and its cover
 * ImageView carries the big cover URL under R.id.tag_first before ImageCache.displayImage is
 * called on it.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenneLin.R;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.CommonUtils;

import java.util.List;

public class Navi_BookWithCover extends LinearLayout implements View.OnClickListener, IndexedItemCallback {
	private boolean nightMode;
	
	public Navi_BookWithCover(Context context) {
		super(context);
		nightMode = Config.ReaderSec.iNightmode;
	}

	public Navi_BookWithCover(Context context, AttributeSet attrs) {
		super(context, attrs);
		nightMode = Config.ReaderSec.iNightmode;
	}

	public Navi_BookWithCover(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		nightMode = Config.ReaderSec.iNightmode;
	}

	/**
	 * Rebinds child i to book i, so the list should not hold more books than the items built by
	 * the first call. A null list is treated as empty.
	 */
	private void refreshCovers(List<MBookSimpleInfo> bins){
		int count = bins!=null?bins.size():0;
		for (int i = 0; i < count; ++i) {
			LinearLayout item = (LinearLayout)getChildAt(i);
			MBookSimpleInfo bin = bins.get(i);
			item.setTag(R.id.book_cid, bin);
			
			ImageView cover_img = (ImageView)item.getChildAt(0);
			cover_img.setTag(R.id.tag_first, bin.bigCoverUrl);
			ImageCache.getInstance().displayImage(cover_img, true);
		}
	}
	
	@Override
	public final void onItemEvent(int index, Object data) {
		List<MBookSimpleInfo> bins = (List<MBookSimpleInfo>) data;
		// A night-mode change updates the field, and the list is then built or refreshed as
		// usual.
		if (Config.ReaderSec.iNightmode != nightMode) {
			nightMode = Config.ReaderSec.iNightmode;
		}
		{
			// Once children exist the layout is reused, so a list of a different length neither
			// adds nor removes items.
			if (getChildCount() > 0) {
				refreshCovers(bins);
				return;
			}
			
			int height =CommonUtils.dpToPx(getContext(), 8f);
			int count = bins.size();
			for (int i = 0; i < count; ++i) {
				MBookSimpleInfo bin = bins.get(i);
				
				// Inflation casts the context to Activity, so this view must be hosted in an
				// Activity.
				LinearLayout bookitem = (LinearLayout)((Activity)getContext()).getLayoutInflater().inflate(R.layout.vw_8_book_cover_item, null);
				ImageView cover_img = (ImageView)bookitem.getChildAt(0);
				bookitem.setTag(R.id.book_cid, bin);
				bookitem.setOnClickListener(this);
				cover_img.setTag(R.id.tag_first, bin.bigCoverUrl);
				ImageCache.getInstance().displayImage(cover_img, true);
				LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lparam.bottomMargin = height;
				lparam.weight = 1;
				addView(bookitem, lparam);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		MBookSimpleInfo bin = (MBookSimpleInfo)view.getTag(R.id.book_cid);
		Bundle bundle=new Bundle();
		bundle.putParcelable("bookinfo", bin);
		Intent intent=new Intent(getContext(),Ydx_BsBookDetail_v2.class);
		intent.putExtras(bundle);
		ActivityStack.getInstance();
		ActivityStack.startOnTop(intent);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
	}
}
