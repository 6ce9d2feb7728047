/*
 * Holds two Navi_BookDetailItem children and forwards settings to them; the prefix, prefix
 * drawable and icon go only to the first. bindBooks sets the visibility of the row and of the
 * second item, then the second item's left margin. onConfigurationChanged recomputes that margin.
 */
package com.fenneLin.views;

import com.fenneLin.R;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.strings.StringUtils;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.CommonUtils;

public class Navi_BookDetailItem_v2 extends LinearLayout {

	public Navi_BookDetailItem_v2(Context context) {
		super(context);
	}

	public Navi_BookDetailItem_v2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Navi_BookDetailItem_v2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	Navi_BookDetailItem firstItem, secondItem;
	
	/**
	 * Landscape uses 200dp. Portrait uses 30dp when the first item is in display mode 2, otherwise
	 * 60dp.
	 */
	private void updateSecondItemMargin(){
		LayoutParams y;
		int x;
		Configuration config = getResources().getConfiguration();
		if (config.orientation==Configuration.ORIENTATION_LANDSCAPE){
			y = (LayoutParams) secondItem.getLayoutParams();
			x = CommonUtils.dpToPx(200.0f);
		}else{
			y = (LayoutParams) secondItem.getLayoutParams();
			if (firstItem.getDisplayMode()==2)
				x = CommonUtils.dpToPx(30.0f);
			else
				x = CommonUtils.dpToPx(60.0f);
		}
		y.leftMargin = x;
	}
	
	public final void refreshTheme(){
		firstItem.refreshTheme();
		secondItem.refreshTheme();
	}
	
	public final void setDisplayMode(int displayMode) {
		firstItem.setDisplayMode(displayMode);
		secondItem.setDisplayMode(displayMode);
	}

	public final void setPrefixDrawable(Drawable prefixDrawable) {
		firstItem.setPrefixDrawable(prefixDrawable);
	}
	
	public final void bindBooks(BookMeta.MBookSimpleInfo b1, BookMeta.MBookSimpleInfo b2){
		firstItem.bindBook(b1);
		secondItem.bindBook(b2);
		// bindBook ignores null, so a missing book would leave stale content; a null first book
		// therefore hides the whole row.
		if (b1==null){
			this.setVisibility(View.GONE);
		}else{
			this.setVisibility(View.VISIBLE);
			// With one book, the second slot is GONE if the first has an intro. Otherwise its
			// intro is hidden and the slot stays INVISIBLE, so it keeps its space.
			if (b2==null){
				if (StringUtils.isNotBlank(b1.intro)) {
					secondItem.setVisibility(View.GONE);
				}else{
					secondItem.hidePrefix();
					secondItem.setVisibility(View.INVISIBLE);
				} 
			}else{
				secondItem.setVisibility(View.VISIBLE);
			}
		}
		updateSecondItemMargin();
	}
	
	public final void setPrefix(String prefix, int prefix_color) {
		firstItem.setPrefix(prefix, prefix_color);
	}
	
	public final void setUnderlined(boolean underlined) {
		firstItem.setUnderlined(underlined);
		secondItem.setUnderlined(underlined);
	}
	
	public final void setIconDrawable(Drawable drawable) {
		firstItem.setIconDrawable(drawable);
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateSecondItemMargin();
	}
	
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		firstItem = (Navi_BookDetailItem) this.findViewById(R.id.bookDetail_first);
		secondItem = (Navi_BookDetailItem) this.findViewById(R.id.bookDetail_second);
		refreshTheme();
	}
	
	/**
	 * Each child passes the listener to its title only if it is already underlined, so
	 * setUnderlined should be called first.
	 */
	@Override
	public void setOnClickListener(OnClickListener p1){
		super.setOnClickListener(p1);
		firstItem.setOnClickListener(p1);
		secondItem.setOnClickListener(p1);
	}
}
