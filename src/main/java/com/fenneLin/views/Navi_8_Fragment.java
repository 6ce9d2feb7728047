/*
 * Binds one list of books into three consecutive slices: a grid of cover images, a set of
 * Navi_BookDetailItem rows, and a footer handed to the base-class book-set helpers. The first
 * setContent call that has items builds the cover rows and detail rows. Later calls rebind those
 * rows in place through updateCoverGrid and updateDetailItems. initViews, run from
 * onFinishInflate, must come before setContent or applyTheme, because both use the views it looks
 * up. onClick routes clicks by the clicked view's type and reads the bound book from the view's
 * R.id.book_cid tag.
 */
package com.fenneLin.views;

import com.fenneLin.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.activityComm.Activity_BookSet;
import com.fenneLin.activityComm.Cmcc_BsGeneralBooksList;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one section as up to coverCount covers, two per row, then detailCount detail items,
 * then a footer grid. Child views are built on the first bind and reused after that.
 */
public class Navi_8_Fragment extends MNaviFragmentAbstract implements View.OnClickListener {

	public Navi_8_Fragment(Context context) {
		super(context);
	}
	
	public Navi_8_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public Navi_8_Fragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private LinearLayout detailRow;
	private TextView titleText;
	private UnderlineTextView moreLink;
	/**
	 * Holds one horizontal LinearLayout per pair of covers, each with two AutoNightImageView
	 * slots; rows are only added while it is empty, and are rebound after that.
	 */
	private LinearLayout coverGrid;
	
	/**
	 * Inflates a row with no parent so the caller can add it to detailRow. setUnderlined(true) has
	 * to come before setOnClickListener, because Navi_BookDetailItem passes the listener on to its
	 * title only when underlined is already set. A null book leaves the row unbound and GONE.
	 */
	private RelativeLayout createDetailItem(BookMeta.MBookSimpleInfo b){
		Navi_BookDetailItem p;
		p = (Navi_BookDetailItem) ((Activity)getContext()).getLayoutInflater().inflate(R.layout.nvi_book_detail, null);
		p.setIconDrawable(iconDrawable);
		p.setPrefix(prefix, prefixColor);
		p.setUnderlined(true);
		// Mode 1 makes bindBook put the author in the title line.
		p.setDisplayMode(1);
		p.setPrefixDrawable(prefixDrawable);
		p.setOnClickListener(this);
		p.bindBook(b);
		if (b!=null) p.setVisibility(View.VISIBLE); else p.setVisibility(View.GONE);
		return p;
	}
	
	/**
	 * Slot j of row i shows item i*2+j. An item whose specialType is not Integer.MAX_VALUE-1 is
	 * GONE. A slot past the end of the list is INVISIBLE, so the row keeps its space. Example:
	 * with 3 items, row 1 slot 1 (index 3) turns INVISIBLE. Row heights set when the grid was
	 * built are not recomputed here.
	 */
	private void updateCoverGrid(List<BookMeta.MBookSimpleInfo> c){
		int c_sz = (c!=null)?(c.size()):(0);
		for (int i=0;i<coverCount/2;i++){
			LinearLayout r = (LinearLayout) coverGrid.getChildAt(i);
			int z = r.getChildCount();
			for (int j=0;j<z;j++){
				AutoNightImageView cx = (AutoNightImageView)r.getChildAt(j);
				if (i*2+j<c_sz){
					BookMeta.MBookSimpleInfo b = c.get(i*2+j);
					if (b.specialType!=Integer.MAX_VALUE-1){
						cx.setVisibility(View.GONE);
						continue;
					}
					cx.setVisibility(View.VISIBLE);
					cx.setTag(R.id.book_cid, b);
					// ImageCache is given only the view, so the URL travels on its tag_first tag.
					if (b.bigCoverUrl!=null && b.bigCoverUrl.length()>0){
						cx.setTag(R.id.tag_first, b.bigCoverUrl);
						ImageCache.getInstance().displayImage(cx, false);
					}
				}else{
					cx.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	private void updateDetailItems(List<BookMeta.MBookSimpleInfo> c){
		int c_sz = (c!=null)?(c.size()):(0);
		// This expects addDetailItems to have created exactly detailCount children.
		for (int i=0;i<detailCount;i++){
			Navi_BookDetailItem child = (Navi_BookDetailItem)detailRow.getChildAt(i);
			if (i<c_sz){
				child.setVisibility(View.VISIBLE);
				child.bindBook(c.get(i));
			}else{
				child.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Creates exactly detailCount rows, but only for a non-empty slice; with an empty slice
	 * nothing is added, and the next setContent takes this path again. c is read without a null
	 * check. Rows past the slice are created unbound and hidden, so updateDetailItems can fill
	 * them later.
	 */
	private void addDetailItems(List<BookMeta.MBookSimpleInfo> c){
		int c_sz = c.size();
		if (c_sz>0){
			for (int i=0;i<detailCount;i++){
				View child;
				if (i<c_sz){
					child = createDetailItem(c.get(i));
				}else{
					child = createDetailItem((BookMeta.MBookSimpleInfo)null);
					child.setVisibility(View.GONE);
				}
				detailRow.addView(child);
			}
		}
	}
	
	/**
	 * mReaderStyle must be assigned before applyTheme runs, because applyTheme sets its
	 * background.
	 */
	@Override
	protected final void initViews(){
		super.initViews();
		titleText = (TextView) this.findViewById(R.id.bookStoreModule_TextView);
		moreLink = (UnderlineTextView) this.findViewById(R.id.bookStoreModule_ButtonMore);
		moreLink.setUnderlineEnabled(false);
		moreLink.setClickable(true);
		moreLink.setOnClickListener(this);
		
		coverGrid = (LinearLayout) this.findViewById(R.id.bsNvi8_CoverGrid);
		detailRow = (LinearLayout) this.findViewById(R.id.bsNvi8_BookDetailRow);
		mReaderStyle = (LinearLayout) this.findViewById(R.id.bsNvi8_FooterGrid);
		this.applyTheme();
	}
	
	@Override
	public final void setStyle(int themeType){
		super.setStyle(themeType);
	}
	
	@Override
	public final void setContent(String title, int themeIdx, List<BookMeta.MBookSimpleInfo> items, String secInfo){
		titleText.setText(title);
		// onClick unboxes this tag as the section key, so setContent must have run before the more
		// link is clicked.
		moreLink.setTag(themeIdx);
		if (items==null) return;
		int i_size = items.size();
		if (i_size<=0) return;
		// After a skin change this call reapplies the theme before binding the data.
		if (SkinManager.skinHash!=themeVersion){
			themeVersion = SkinManager.skinHash;
			this.applyTheme();
		}
		{
			// Items are cut into consecutive slices. With coverCount 4, detailCount 3,
			// footerCount 6 and 10 items, covers take 0-3, details take 4-6 and the footer takes
			// 7-9.
			int a_size, b_size, c_size;
			a_size = 0;
			a_size += coverCount;
			// Every slice end is clamped to the list size. Example: 3 items with coverCount 4
			// gives covers 0-2, an empty detail slice, and a null footer list.
			if (a_size>i_size) a_size = i_size;
			List<BookMeta.MBookSimpleInfo> a = items.subList(0, a_size);
			if (coverGrid.getChildCount()<=0){
				int a_sz = a.size();
				if (a_sz>0){
					Activity c = (Activity) this.getContext();
					// covers are laid out two per row
					for (int i=0;i<coverCount;i++){
						if (i%2!=0) continue;
						LinearLayout x = new LinearLayout(c);
						x.setOrientation(LinearLayout.HORIZONTAL);
						// i_1 counts the covers shown in this row. i_2 becomes the score of the
						// last shown cover, or stays 0.5 when none is shown.
						int i_1 = 0;
						float i_2 = 0.5f;
						for (int j=0;j<2;j++){
							AutoNightImageView ax = new AutoNightImageView(c);
							ax.setScaleType(ImageView.ScaleType.FIT_XY);
							ax.setPadding(0, 0, 0, 0);	// 设置没有内边距
							ax.setOnClickListener(this);
							if (i+j<a_sz){
								BookMeta.MBookSimpleInfo bv = a.get(i+j);
								if (bv.specialType==Integer.MAX_VALUE-1){
									i_1++;
									i_2 = bv.score;
									ax.setTag(R.id.book_cid, bv);
									if (bv.bigCoverUrl!=null && bv.bigCoverUrl.length()>0){
										ax.setTag(R.id.tag_first, bv.bigCoverUrl);
										ImageCache.getInstance().displayImage(ax, false);
									}
								}else{
									ax.setVisibility(View.GONE);
								}
							}else{
								ax.setVisibility(View.GONE);
							}
							LinearLayout.LayoutParams y1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
							y1.weight = 1.0f;
							// The 6dp gap goes before the second cover only when the first is
							// visible, so a lone cover gets no stray margin.
							if (j==1 && x.getChildAt(0).getVisibility()==View.VISIBLE){
								y1.leftMargin = CommonUtils.dpToPx(getContext(), 6.0f);
							}
							x.addView(ax, y1);
						}
						if (i_1>0){
							// Height = (screen width - 18dp) / covers shown * score, applied to
							// the first i_1 slots. Example: 1026 px left, two covers and score 1.4
							// give 1026 / 2 * 1.4 = 718 px each.
							int i_h = (int) ((StorageDisplay.getDisplayMetrics().widthPixels-CommonUtils.dpToPx(getContext(), 18.0f))/i_1*i_2);
							for (int j=0;j<i_1;j++){
								((LinearLayout.LayoutParams)x.getChildAt(j).getLayoutParams()).height = i_h;
							}
						}
						LinearLayout.LayoutParams y1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						
						coverGrid.addView(x, y1);
					}
				}
			}else{
				this.updateCoverGrid(a);
			}
			b_size = detailCount;
			b_size += a_size;
			if (b_size>i_size) b_size = i_size;
			List<BookMeta.MBookSimpleInfo> b = items.subList(a_size, b_size);
			if (detailRow.getChildCount()<=0){
				this.addDetailItems(b);
			}else{
				this.updateDetailItems(b);
			}
			
			c_size = footerCount;
			c_size += b_size;
			if (c_size>i_size) c_size = i_size;
			List<BookMeta.MBookSimpleInfo> c;
			if (b_size<i_size){
				// A copy, so removals below leave items itself untouched.
				c = new ArrayList<BookMeta.MBookSimpleInfo>(items.subList(b_size, c_size));
				// the footer keeps only entries whose r is Integer.MAX_VALUE
				for (int i=c.size()-1;i>=0;i--){
					// Walking from the end means a removal never shifts an index that is still to
					// be visited.
					if (c.get(i).specialType!=Integer.MAX_VALUE) c.remove(i);
				}
			} else {
				c = null;
			}
			// The footer follows the same rule: build while the container is empty, otherwise
			// update.
			if (mReaderStyle.getChildCount()<=0){
				this.addBookSetItems(c, this);
			}else{
				this.updateBookSetItems(c);
			}
		}
	}
	
	/**
	 * Runs from initViews, and from setContent after SkinManager.skinHash changes. Cover views are
	 * only invalidated so they redraw, while detail rows recolour through refreshTheme.
	 */
	@Override
	public final void applyTheme(){
		super.applyTheme();
		coverGrid.setBackgroundDrawable(SkinManager.getInstance().
				getDrawable(57, false));
		detailRow.setBackgroundDrawable(SkinManager.getInstance().
				getDrawable(57, false));
		if (mReaderStyle!=null){
			mReaderStyle.setBackgroundDrawable(SkinManager.getInstance().
					getDrawable(57, false));
		}
		
		titleText.setTextColor(SkinManager.getInstance().colors[4]);
		moreLink.setTextColor(SkinManager.getInstance().colors[4]);
		if (coverGrid.getChildCount()>0){
			for (int i=0;i<coverCount/2;i++){
				LinearLayout r = (LinearLayout) coverGrid.getChildAt(i);
				int z = r.getChildCount();
				for (int j=0;j<z;j++){
					((AutoNightImageView)r.getChildAt(j)).invalidate();
				}
			}
		}
		for (int i=0,z=detailRow.getChildCount();i<z;i++){
			((Navi_BookDetailItem)detailRow.getChildAt(i)).refreshTheme();
		}
	}

	/**
	 * The order of tests matters. moreLink is itself an UnderlineTextView, so it must be caught
	 * before the generic UnderlineTextView branch. That branch gets title clicks from detail rows
	 * and opens a list named by the title text, which is the author in mode 1. A view reaching the
	 * last branch must carry a book tag. Books with specialType Integer.MAX_VALUE do nothing
	 * there.
	 */
	@Override
	public void onClick(View p1) {
		if (p1==moreLink){
			Bundle bundle = new Bundle();
			bundle.putInt("bookorgtype", 7);
			bundle.putString("booktypename", titleText.getText().toString());
			bundle.putInt("booktypekey", (Integer)moreLink.getTag());
			ActivityStack.getInstance().startOnTopOfClass(Cmcc_BsGeneralBooksList.class, bundle);
		}else if (p1 instanceof UnderlineTextView){
			String a = ((UnderlineTextView)p1).getText().toString();
			Bundle b = new Bundle();
			b.putInt("bookorgtype", 3);
			b.putString("booktypename", a);
			Intent intent = new Intent(getContext(), Cmcc_BsGeneralBooksList.class);
			intent.putExtras(b);
			ActivityStack.getInstance().startOnTop(intent);
		}else if (p1 instanceof AutoNightImageView){
			BookMeta.MBookSimpleInfo bx = (BookMeta.MBookSimpleInfo) p1.getTag(R.id.book_cid);
			openBook(getContext(), bx);
		}else if (p1 instanceof Navi_BookSetItem){
			BookMeta.MBookSimpleInfo bx = (BookMeta.MBookSimpleInfo) p1.getTag(R.id.book_cid);
			Bundle a = new Bundle();
			a.putInt("default_intent_key", (int)bx.id);
			a.putString("default_intent_key2", bx.name);
			ActivityStack.getInstance().startOnTopOfClass(Activity_BookSet.class, a);
		}else{
			BookMeta.MBookSimpleInfo bx = (BookMeta.MBookSimpleInfo) p1.getTag(R.id.book_cid);
			if (bx.specialType==Integer.MAX_VALUE){
				return;	
			}
			Bundle bundle = new Bundle();
			bundle.putParcelable("bookinfo", bx);
			ActivityStack.getInstance().startOnTopOfClass(Ydx_BsBookDetail_v2.class, bundle);
		}
	}

	/**
	 * Reapplies the build-time height formula, because the width read from StorageDisplay may
	 * differ after the change. Only VISIBLE covers count, and Z is the score of the last visible
	 * one.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		for (int i=0;i<coverCount/2;i++){
			float Z = 0.5f;
			LinearLayout r = (LinearLayout) coverGrid.getChildAt(i);
			// the cover rows exist only after the first bindSection
			if (r == null) continue;
			int itm_cnt = r.getChildCount();
			int itm_fill_cnt = 0;
			AutoNightImageView itm;
			
			for (int j=0;j<itm_cnt;j++){
				itm = (AutoNightImageView) r.getChildAt(j);
				if (itm.getVisibility()==View.VISIBLE){
					// Every visible cover had its book tag set when it was shown.
					Z = ((BookMeta.MBookSimpleInfo) itm.getTag(R.id.book_cid)).score;
					itm_fill_cnt ++;
				}
			}
			if (itm_fill_cnt>0){
				int zk = (int) ((StorageDisplay.getDisplayMetrics().widthPixels-
							CommonUtils.dpToPx(getContext(), 18.0f)) / itm_fill_cnt * Z);
				int z=0;
				for (;z<itm_fill_cnt;z++){
					itm = (AutoNightImageView) r.getChildAt(z);
					((LinearLayout.LayoutParams)itm.getLayoutParams()).height = zk;
				}
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
}
