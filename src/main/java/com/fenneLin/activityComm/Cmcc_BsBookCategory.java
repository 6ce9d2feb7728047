/*
 * Builds a category page by hand. For each top-level category it adds a coloured heading with an
 * icon, followed by a FrameLayout where the subcategories are placed as wrapped, justified rows of
 * clickable text chips. Categories arrive through onResponse and are cached in categories, so
 * onConfigurationChanged can rebuild the same rows for a new screen width. Tapping a chip opens
 * the general book list with the chip's name and id. The empty view retries the category request.
 */
package com.fenneLin.activityComm;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.bookstore.CategoryNode;
import com.fenneLin.config.Config;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.NetRequestEmptyView;

import java.util.List;
import java.util.Random;

public class Cmcc_BsBookCategory extends BookstoreCmccBase {

	/**
	 * Cached top-level categories; showCategories(null) redraws from here.
	 */
	private List<CategoryNode> categories;
	private Random random = new Random(0x00FF0000);
	final private int colors[] = new int[] {-7687939, -13615333, -6722134, -15710444, -10439491,
			-6086395, -9654244, -5477722, -11806833, -7160991, -12880281, -13673714,
			-14163799, -4320481, -13389135, -7041565};;
	
	private LinearLayout container;
	private NetRequestEmptyView emptyView;
	
	/**
	 * Rebuilds the container from items, or from the cache when items is null. With nothing to
	 * show, the container is left untouched, so an empty list replaces the cache but keeps the
	 * views already on screen. Chips are positioned by explicit margins rather than by a wrapping
	 * layout.
	 */
	private void showCategories(List<CategoryNode> items) {
		
		int verticalSpace = CommonUtils.dpToPx(this, 5);
		int horizontalSpace = CommonUtils.dpToPx(this, 20);
		int count;
		if (items == null) {
			count = categories!=null?categories.size():0;
		}
		else {
			count = items.size();
			categories = items;
		}
		if (count > 0) {
			container.removeAllViews();
			int minWidth = CommonUtils.dpToPx(this, 50);
			int textSize = getResources().getDimensionPixelSize(2131427360);
			
			final ColorStateList colorStateList;
			// Chip text gets a colour list built from the skin colour and a second colour that
			// depends on night mode.
			if(Config.ReaderSec.iNightmode) {
				colorStateList = CommonUtils.createPressColorList(SkinManager.getInstance().colors[3], 0xffd4ca94);
			}
			else {
				colorStateList = CommonUtils.createPressColorList(SkinManager.getInstance().colors[3], 0xffffffff);
			}
			
			for (int i = 0; i < count; i++) {
				final CategoryNode node = categories.get(i);
				
				TextView category = new TextView(this);
				category.setText(node.name);
				category.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				// The heading's colour and icon depend on node.type: types 3 and 2 each have their
				// own, and any other type uses the default.
				switch (node.type) {
				case 3:
					category.setTextColor(0xff946a19);
					category.setCompoundDrawablesWithIntrinsicBounds(2130837927, 0, 0, 0);
					break;

				case 2:
					category.setTextColor(0xff9e458a);
					category.setCompoundDrawablesWithIntrinsicBounds(2130837926, 0, 0, 0);
					break;
					
				default:
					category.setTextColor(0xff458789);
					category.setCompoundDrawablesWithIntrinsicBounds(2130837922, 0, 0, 0);
					break;
				}
				container.addView(category);
				
				FrameLayout layout = new FrameLayout(this);
				layout.setBackgroundResource(2130837959);
				int padding = CommonUtils.dpToPx(this, 2);
				// top and left are the next chip's margins. A row may use the screen width less
				// the container's side padding, keeping horizontalSpace clear on the right.
				// startLefts is the index of the current row's first chip, and lastStartLefts is
				// that of the previous row.
				int top = 3, left = horizontalSpace, maxWidth = getResources().getDisplayMetrics().widthPixels - container.getPaddingLeft() - container.getPaddingRight();
				int startLefts = 0, lastStartLefts = 0;
				int size = node.subCategories.size();
				int j = 0;
				for (; j < size; j++) {
					CategoryNode chn = node.subCategories.get(j);
					
					TextView item = new TextView(this);
					item.setTag(R.id.book_scid, chn.id);
					item.setSingleLine(true);
					item.setClickable(true);
					item.setOnClickListener(this);
					item.setGravity(Gravity.CENTER);
					item.setBackgroundResource(2130838269);
					item.setText(chn.name);
					item.setTextColor(colorStateList);
					item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
					
					// minWidth serves both as the chip height and as the row step added to top.
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, minWidth);
					lp.gravity = Gravity.LEFT|Gravity.TOP;
					// Chip width is the measured text width plus padding on both sides.
					int width = (int) Math.ceil(item.getPaint().measureText(chn.name)) + 2 * padding;
					if (left + width > maxWidth - horizontalSpace) {
						// the item starts a new row; spread the finished row over the remaining width
						if (j - 1 - startLefts > 0) {
							// The leftover width is spread so each chip after the row's first
							// moves right by per times its position in the row. For example, chips
							// 0 to 3 with 30px left give per 10 and shifts of 10, 20 and 30, so
							// the last chip absorbs the whole gap. Shifts are truncated to int by
							// the compound assignment. A row of one chip skips this, which avoids
							// dividing by zero.
							float per = 1.0f * (maxWidth - horizontalSpace - left) / (j - 1 - startLefts);
							if (per > 0) {
								for (int k = startLefts + 1; k < j; k++) {
									View child = layout.getChildAt(k);
									FrameLayout.LayoutParams lpNext = (FrameLayout.LayoutParams) child.getLayoutParams();
									lpNext.leftMargin += per * (k - startLefts);
									child.setLayoutParams(lpNext);
								}
							}
						}
						top += minWidth;
						lp.leftMargin = horizontalSpace;
						lp.topMargin = top;
						// The wrapped chip sits at horizontalSpace, and the next chip starts 10px
						// after it rather than horizontalSpace after it.
						left = width + 10 + horizontalSpace;
						lastStartLefts = startLefts;
						startLefts = j;
					}
					else {
						lp.leftMargin = left;
						lp.topMargin = top;
						left += width + horizontalSpace;
					}
					layout.addView(item, lp);
				}
				// a short last row keeps the items from starting left of the row above
				if (j - startLefts <= startLefts - lastStartLefts) {
					// This runs only when the last row has no more chips than the row above. Each
					// chip from the second onward is pushed right to at least the left margin of
					// the chip in the same position above. A node that never wrapped has both
					// starts at 0, so this is skipped unless it has no subcategories.
					for (int k = startLefts + 1, k2 = 1; k < j; k++, k2++) {
						View child = layout.getChildAt(k);
						FrameLayout.LayoutParams lpNow = (FrameLayout.LayoutParams) child.getLayoutParams();
						FrameLayout.LayoutParams lpAbove = (FrameLayout.LayoutParams) layout.getChildAt(lastStartLefts + k2).getLayoutParams();
						if (lpNow.leftMargin < lpAbove.leftMargin) {
							lpNow.leftMargin = lpAbove.leftMargin;
							child.setLayoutParams(lpNow);
						}
					}
				}
				// Height covers the last row's top plus one row step and 3px.
				LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, top + minWidth + 3);
				lpLayout.bottomMargin = CommonUtils.dpToPx(this, 40);
				lpLayout.topMargin = CommonUtils.dpToPx(this, 9);
				layout.setLayoutParams(lpLayout);
				container.addView(layout);
			}
		}
	}
	
	@Override
	public final boolean onResponse(int action, int err, Object data, Object... args) {
		// Every response is handled alike, whatever its action: success reveals the content and
		// hides the empty view before drawing.
		if (err == 0) {
			((View)container.getParent()).setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			@SuppressWarnings("unchecked")
			List<CategoryNode> items = (List<CategoryNode>)data;
			showCategories(items);
		}
		else {
			emptyView.setState(2);
		}
		return true;
	}
	
	@Override
	public void onConfigurationChanged(
			Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Redraws from the cached categories so the rows are recomputed for the new display width.
		showCategories(null);
	}
	
	@Override
	public final boolean handleBackClick(View view) {
		if (!super.handleBackClick(view)) {
			// Any TextView reaching here is read as a subcategory chip, and its R.id.book_scid tag
			// must hold an Integer id.
			if(view instanceof TextView) { 
				String title = ((TextView)view).getText().toString();
				int kind = (Integer)(((TextView)view).getTag(R.id.book_scid));
				
				Bundle extras = new Bundle();
				extras.putInt("bookorgtype", 4);
				extras.putString("booktypename", title);
				extras.putInt("booktypekey", kind);
				ActivityStack.getInstance().startOnTopOfClass(Cmcc_BsGeneralBooksList.class, extras);
			}
			else if (view == rightButton) {
				ActivityStack.getInstance().restartOnTop(Cmcc_BsGoSearch.class);
			}
			else if (view == emptyView) {				
				BookstoreManager.getInstance().requestCustomCategories(this, 1);
			}
		}
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cmcc_bsbookcategory);
		((TextView)findViewById(R.id.title_tv)).setText(getString(R.string.griditem_1));
		
		container = (LinearLayout)findViewById(R.id.listLinearLayout);
		((View)container.getParent()).setVisibility(View.GONE);
		
		emptyView = (NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setRetryListener(this);
		
		initViews();
		
		BookstoreManager.getInstance().requestCustomCategories(this, 1);
	}
	
}
