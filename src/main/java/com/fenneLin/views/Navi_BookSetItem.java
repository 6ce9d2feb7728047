/*
 * A book row showing a label and a title, colored from the current skin and night-mode setting.
 * onFinishInflate looks up the two text views and applies the theme once. bind later attaches a
 * book, but re-themes first when SkinManager.skinHash differs from the value recorded in
 * themeVersion. The book is stored as the view's tag under R.id.book_cid so that code handling the
 * row can read it back.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.config.Config;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;

public class Navi_BookSetItem extends RelativeLayout{
	/**
	 * Skin hash in effect when colors were last applied; it starts at the hash current at
	 * construction.
	 */
	private int themeVersion;
	
	public Navi_BookSetItem(Context context) {
		super(context);
		themeVersion = SkinManager.skinHash;
	}

	public Navi_BookSetItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		themeVersion = SkinManager.skinHash;
	}

	public Navi_BookSetItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		themeVersion = SkinManager.skinHash;
	}
	
	/**
	 * Pressed/normal color list assigned by applyTheme; it is protected, and this class itself
	 * does not apply it to a view.
	 */
	protected ColorStateList textColors;
	/**
	 * Uses labelView and titleView, so it is only valid after onFinishInflate has found them. It
	 * also resets padding to 10dp horizontally and 8dp vertically, converted to pixels.
	 */
	public final void applyTheme() {
		if (Config.ReaderSec.iNightmode) {
			textColors = CommonUtils.createPressColorList(SkinManager.getInstance().colors[10], SkinManager.getInstance().colors[2]);
		}
		else {
			textColors = CommonUtils.createPressColorList(SkinManager.getInstance().colors[10], -1);
		}
		labelView.setTextColor(Config.ReaderSec.iNightmode?-3881788:-1);
		titleView.setTextColor(SkinManager.getInstance().colors[10]);
		setBackgroundDrawable(SkinManager.getInstance().getDrawable(32, false));
		
		int h = CommonUtils.dpToPx(10f);
		int v = CommonUtils.dpToPx(8f);
		setPadding(h, v, h, v);
	}
	
	private TextView labelView;
	private TextView titleView;
	
	public final void setLabelBackground(int color) {
		labelView.setBackgroundColor(color);
	}
	public final void bind(MBookSimpleInfo bin){
		// a changed skin re-applies the colors before the book is bound
		if (SkinManager.skinHash != themeVersion) {
			applyTheme();
			themeVersion = SkinManager.skinHash;
		}
		{
			// The tag under R.id.book_cid is where the bound book is read back from.
			setTag(R.id.book_cid, bin);
			titleView.setText(bin.name);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		labelView = (TextView)findViewById(R.id.book_label);
		titleView = (TextView)findViewById(R.id.book_title);
		applyTheme();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
}
