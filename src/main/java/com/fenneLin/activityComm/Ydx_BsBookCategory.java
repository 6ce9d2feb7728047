/*
 * Builds the category screen by hand. For each top-level category it adds an icon-marked label,
 * then a FrameLayout of clickable sub-category buttons placed by absolute margins into wrapped
 * rows. The category tree arrives through onResponse and is kept in categories, so a configuration
 * change can redraw it for the new width without a request. Clicking a sub-category opens the
 * general book list with type 4, the button text as name and the id stored in the button's tag.
 */
package com.fenneLin.activityComm;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.bookstore.CategoryNode;
import com.fenneLin.config.Config;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;

import java.util.List;
import java.util.Random;

public class Ydx_BsBookCategory extends BookstoreYdxBase {
	private List<CategoryNode> categories;
	private LinearLayout container;
	private Random random = new Random(0xFF0000);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookstore_category);
		((TextView)findViewById(R.id.text_title_left)).setText("开放书城");
		container = (LinearLayout)findViewById(R.id.category_layout);
		initViews();
		BookstoreApi.getInstance().requestCategories(this, 2);
		this.showLoading();
	}
	private final int[] colors = new int[] {
			-7687939, -13615333, -6722134, -15710444
    		,-10439491, -6086395, -9654244, -5477722
    		,-11806833, -7160991, -12880281, -13673714
    		,-14163799, -4320481, -13389135, -7041565};
	/**
	 * A null result redraws the cached categories; a non-null one replaces the cache. With nothing
	 * to draw, the container keeps its old views.
	 */
	private void renderCategories(List<CategoryNode> result) {
		int padding = CommonUtils.dpToPx(this, 5);
		int size;
		if(result == null) {
			size = categories!=null?categories.size():0;
		}
		else {
			size = result.size();
			categories = result;
		}
		if(size>0) {
			int itemHeight = CommonUtils.dpToPx(this, 40);
			container.removeAllViews();
			int textSize = getResources().getDimensionPixelSize(R.dimen.c_text_sizes_big);
			ColorStateList textColor = Config.ReaderSec.iNightmode?CommonUtils.createPressColorList(SkinManager.getInstance().colors[3], 0xFFD4CA94)
					:CommonUtils.createPressColorList(SkinManager.getInstance().colors[3], Color.WHITE);
			for(int i=0;i<size;i++) {
				CategoryNode root = categories.get(i);
				//主分类
				TextView rootView = new TextView(this);
				rootView.setText(root.name);
				
				rootView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				if (root.type==3) {
					rootView.setTextColor(0xFF946A19);
					rootView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.category3, 0, 0, 0);
				} else if (root.type==2) {
					rootView.setTextColor(0xFF9E458A);
					rootView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.category2, 0, 0, 0);
				} else {
					rootView.setTextColor(0xFF458789);
					rootView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.category1, 0, 0, 0);
				}
				container.addView(rootView);
				
				//子分类
				FrameLayout subContainer = new FrameLayout(this);
				subContainer.setBackgroundResource(R.drawable.category_bg);
				int subPadding = CommonUtils.dpToPx(this, 2);
				// left is the x where the next button goes and top is the y of the current row;
				// right is kept equal to left after every button.
				int left = padding, top = 3;
				
				// lineLastNodeIdx holds the index of the button that started the current row and
				// preLineLastNodeIdx the one that started the row before; child indices match j
				// because buttons are added in order.
				int lineLastNodeIdx = 0, preLineLastNodeIdx = 0;
				int maxWidth = getResources().getDisplayMetrics().widthPixels-container.getPaddingLeft()-container.getPaddingRight();
				if(root.subCategories!=null) {
					int size2 = root.subCategories.size();
					int right = padding;
					for(int j=0;j<size2;) {
						CategoryNode child = root.subCategories.get(j);
						TextView childView = new TextView(this);
						childView.setTag(R.id.text, Integer.valueOf(child.id));
						childView.setSingleLine(true);
						childView.setClickable(true);
						childView.setOnClickListener(this);
						childView.setGravity(Gravity.CENTER);
						childView.setBackgroundResource(R.drawable.buybook_btn_blue);
						childView.setText(child.name);
						childView.setTextColor(textColor);
						childView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, itemHeight);
						lp.gravity = Gravity.TOP | Gravity.LEFT;
						// Width is the measured text width only; 2*subPadding is added to it both
						// in the fit test and when advancing left.
						int width = (int) Math.ceil(childView.getPaint().measureText(child.name));
						if(right+width+2*subPadding > maxWidth-padding) {
							//将上一行剩余空间均分到每一个item后面
							if(j-1-lineLastNodeIdx>0) {
								// Example: a row of buttons 0 to 3 with 30px left over has 3 gaps,
								// so each = 10 and buttons 1, 2 and 3 move right by 10, 20 and 30;
								// the first stays and the last ends at the edge.
								float each = (maxWidth-padding-right)*1.0f/(j-1-lineLastNodeIdx);
								if(each > 0) {
									for(int k=lineLastNodeIdx+1;k<j;k++) {
										View preLast = subContainer.getChildAt(k);
										FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams)preLast.getLayoutParams();
										lp2.leftMargin = (int) (lp2.leftMargin + (k-lineLastNodeIdx)*each);
										preLast.setLayoutParams(lp2);
									}
								}
							}
							preLineLastNodeIdx = lineLastNodeIdx;
							lineLastNodeIdx = j;
							top += itemHeight;
							lp.leftMargin = padding;
							lp.topMargin = top;
							// Because right equals left on entry, the next left becomes width +
							// 2*subPadding + 10 + padding, just past this first button of the new
							// row.
							right = right + width + 2*subPadding - left + 10 + padding;
							left = right;
						}
						else {
							lp.leftMargin = left;
							lp.topMargin = top;
							left += width;
							left += 2*subPadding;
							left += padding;
							right = left;
						}
						subContainer.addView(childView, lp);
						j++;
					}
					//本行item较少时，与上一行对应的item左对齐
					if(size2-lineLastNodeIdx<=lineLastNodeIdx-preLineLastNodeIdx) {
						// Applies when the last row holds no more buttons than the row above.
						// Example: with ten buttons and rows starting at buttons 3 and 7, button 8
						// is pushed to at least button 4's left and button 9 to button 5's, while
						// button 7 stays.
						int b = 1;
						for(int j=lineLastNodeIdx+1;j<size2;j++) {
							View previousLast = subContainer.getChildAt(preLineLastNodeIdx+b);
							int minLeft = ((FrameLayout.LayoutParams)previousLast.getLayoutParams()).leftMargin;
							FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams)subContainer.getChildAt(j).getLayoutParams();
							if(lp2.leftMargin<minLeft) {
								lp2.leftMargin = minLeft;
								subContainer.getChildAt(j).setLayoutParams(lp2);
							}
							b++;
						}
					}
					// top is the last row's offset, so adding one row height and 3px, matching the
					// initial top, covers every row.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, top+itemHeight+3);
					lp.bottomMargin = CommonUtils.dpToPx(this, 20);
					lp.topMargin = CommonUtils.dpToPx(this, 6);
					subContainer.setLayoutParams(lp);
					container.addView(subContainer);
				}
			}
		}
	}
	@Override
	public final boolean onResponse(int method, int errorcode, Object result, Object... extra) {
		if(!super.onResponse(method, errorcode, result)) {
			// Any response the base class leaves unhandled is taken as the category list; a null
			// result just redraws the cache.
			List<CategoryNode> result1 = (List<CategoryNode>)result;
			renderCategories(result1);
		}
		return true;
	}
	@Override
	public final boolean handleBackClick(View btn) {
		if(!super.handleBackClick(btn)) {
			// Sub-category buttons are TextViews tagged with their category id under R.id.text;
			// the rightButton branch is reached only for a view that is not a TextView.
			if(btn instanceof TextView) {
				String name = ((TextView)btn).getText().toString();
				int categoryTypeKey = (Integer)((TextView)btn).getTag(R.id.text);
				Bundle bundle = new Bundle();
				bundle.putInt("bookorgtype", 4);
				bundle.putString("booktypename", name);
				bundle.putInt("booktypekey", categoryTypeKey);
				ActivityStack.getInstance().startOnTopOfClass(Ydx_BsGeneralBooksList.class, bundle);
			}
			else if(btn == rightButton) {
				ActivityStack.getInstance().restartOnTop(Cmcc_BsGoSearch.class);
			}
		}
		return true;
	}
	@Override
	protected final void reload(int way) {
		super.reload(way);
		BookstoreApi.getInstance().requestCategories(this, 1);
		this.showLoading();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// maxWidth comes from the screen width, so the rows are reflowed from the cached
		// categories.
		renderCategories(null);
	}
}
