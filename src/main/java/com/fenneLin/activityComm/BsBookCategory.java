/*
 * Requests the category tree from BookstoreManager and lays it out as a coloured title for each
 * category, followed by a block of clickable sub-category tags. The tags are placed by hand inside
 * a FrameLayout using left and top margins. They wrap into rows, each filled row is spread across
 * the free width, and a short final row is aligned with the row above. renderCategories keeps the
 * last list, so onConfigurationChanged can lay out the same data again for the new screen width.
 * Tapping a tag opens BsGeneralBooksList with both ids packed into one int.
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
import com.fenneLin.bookstore.Category;
import com.fenneLin.f.AppConfig;
import com.fenneLin.p.ThemeManager;
import com.fenneLin.p.UiUtils;

import java.util.List;
import java.util.Random;

/**书籍分类Activity*/
public class BsBookCategory extends BookstoreBase
{
	/**
	 * The fixed seed gives every new activity the same colour sequence. The generator is not
	 * reset, so laying the categories out again continues the sequence with new colours.
	 */
	private Random random = new Random(0xff0000);
	private final int[] colorPalette = {-7687939, -13615333, -6722134, -15710444, -10439491, -6086395, -9654244, -5477722,
			-11806833, -7160991, -12880281, -13673714, -14163799, -4320481, -13389135, -7041565};
	private List<Category> categories;
	private LinearLayout categoryContainer;
	@Override
	protected final void showLoading(int loadingType) {
		super.showLoading(loadingType);
		BookstoreManager.getInstance().requestCategories(this);
	}
	@Override
	public final boolean showResult(int action, int status, Object data, Object... addition) {
		// Only results with action 1010 are laid out.
		if (!super.showResult(action, status, data) && 1010 == action) {
			renderCategories((List<Category>)data);
		}
		return true;
	}
	@Override
	public final boolean handleClick(View v) {
		if (super.handleClick(v)) {
			return true;
		}
		if (v instanceof TextView) {
			String extraName = ((TextView)v).getText().toString();
			Bundle extras = new Bundle();
			extras.putInt("bookorgtype", 5);
			int orgId = ((Integer)((TextView)v).getTag(R.id.org1)).intValue();
			// The category id fills the high 16 bits and the sub-category id the low ones:
			// category 3 with sub-category 7 gives 3 << 16 | 7 = 196615. The ids stay separable
			// only while the sub-category id is between 0 and 65535.
			extras.putInt("extrainfo", orgId << 16 | ((Integer)((TextView)v).getTag(R.id.org2)).intValue());
			extras.putString("extraname", extraName);
			ActivityStack.getInstance();
			ActivityStack.startOnTopOfClass(BsGeneralBooksList.class, extras);
		}
		return true;
	}
	private void renderCategories(List<Category> cats) {
		int catSize = 0;
		// A null argument lays out the stored list again. With nothing stored, catSize stays 0 and
		// the current views are left untouched.
		if (null == cats) {
			if (null != categories) {
				catSize = categories.size();
			}
		} else {
			catSize = cats.size();
			categories = cats;
		}
		if (catSize > 0) {
			// Old views are removed so that laying out again does not add duplicates.
			categoryContainer.removeAllViews();
			final int itemHeight = UiUtils.dip2px(this, 40), textSize = getResources().getDimensionPixelSize(R.dimen.medium_font_size);
			ColorStateList sls;
			if (AppConfig.isNight) {
				sls = UiUtils.createColorStateList(ThemeManager.getInstance().textColors[3], -2831724);
			} else {
				sls = UiUtils.createColorStateList(ThemeManager.getInstance().textColors[3], -1);
			}
			// The extra 3 px in the block height matches the first row's top offset of 3.
			final int margin = 10, itemHeightWithMargin = itemHeight+3;
			for (int i = 0; i < catSize; i++) {
				Category category = categories.get(i);
				TextView catTextView = new TextView(this);
				catTextView.setText(category.name);
				catTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				// nextInt(16) covers exactly the 16 palette entries.
				int colorIdx = random.nextInt(16);
				catTextView.setTextColor(colorPalette[colorIdx]);
				categoryContainer.addView(catTextView);
				FrameLayout flow = new FrameLayout(this);
				flow.setBackgroundResource(2130837795);
				// right holds the end of the previous tag plus the gap, and lastRight holds where
				// the next tag on the row would start; both begin at margin.
				int right = margin, lastRight = margin;
				// Rightmost usable x: on a screen 480 px wide this is 480 - 10 - 18 - 10 = 442.
				int borderRight = getResources().getDisplayMetrics().widthPixels-margin-18-10;
				int top = 3;
				// lastStart is the index of the first tag in the current row, and lastLineStart
				// that of the row before it.
				int lastLineStart = 0, lastStart = 0;
				int j = 0;
				for (int jend = category.subCategories.size(); j < jend; j++) {
					Category subcat = category.subCategories.get(j);
					TextView text = new TextView(this);
					text.setTag(R.id.org1, Integer.valueOf(category.id));
					text.setTag(R.id.org2, Integer.valueOf(subcat.id));
					text.setSingleLine(true);
					text.setClickable(true);
					text.setOnClickListener(this);
					text.setPadding(4, 0, 4, 0);
					text.setGravity(Gravity.CENTER);
					text.setBackgroundResource(R.drawable.tag_background);
					text.setText(subcat.name);
					text.setTextColor(sls);
					text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, itemHeight);
					params.gravity = Gravity.LEFT | Gravity.TOP;
					// The +8 covers the 4 px padding set on each side of the text.
					int itemRight = right + (int)Math.ceil(text.getPaint().measureText(subcat.name)) + 8;
					// When the tag fits, it goes at lastRight on the current row: with a 100 px
					// text it gives 10 + 100 + 8 = 118 ≤ 442, so leftMargin is 10 and the next
					// start is 128.
					if (itemRight <= borderRight) {
						params.leftMargin = lastRight;
						params.topMargin = top;
						itemRight += margin;
						lastRight = itemRight;
					} else {
						// spread the items of the finished line over the free space
						if (j-1-lastStart > 0) {
							// The row's leftover space is shared out and each tag is shifted by
							// its distance from the row start times step. For tags 0 to 3 with
							// lastRight 400, step is (442 + 20 - 400) / 3 = 20, so tags 1, 2 and 3
							// move 20, 40 and 60 px. A row of one tag is skipped, which avoids
							// dividing by zero.
							final int step = (borderRight + 20 - lastRight)/(j-1-lastStart);
							if (step > 0) {
								for (int k = lastStart+1; k < j; ++k) {
									View tmp = flow.getChildAt(k);
									FrameLayout.LayoutParams tmpParams = (FrameLayout.LayoutParams)tmp.getLayoutParams();
									tmpParams.leftMargin += (k-lastStart)*step;
									tmp.setLayoutParams(tmpParams);
								}
							}
						}
						top += itemHeight;
						lastLineStart = lastStart;
						lastStart = j;
						params.leftMargin = margin;
						params.topMargin = top;
						// Only the tag's own width is kept and it restarts at margin: width + 8 +
						// 10 + 10, so the next start is the tag's end plus one gap.
						itemRight = itemRight-lastRight+margin+margin;
						lastRight = itemRight;
					}
					flow.addView(text, params);
					right = itemRight;
				}
				// align a short last line with the line above it
				if (j-lastStart <= lastStart-lastLineStart) {
					int step = 1;
					for (int k = lastStart + 1; k < j; ++k) {
						View tmp = flow.getChildAt(k);
						View LastLine = flow.getChildAt(lastLineStart+step);
						FrameLayout.LayoutParams LastLineParam = (FrameLayout.LayoutParams)LastLine.getLayoutParams();
						int left = LastLineParam.leftMargin;
						FrameLayout.LayoutParams lineParam = (FrameLayout.LayoutParams)tmp.getLayoutParams();
						if (lineParam.leftMargin < left) {
							lineParam.leftMargin = left;
							tmp.setLayoutParams(lineParam);
						}
						++step;
					}
				}
				// top is the offset of the last row, so the block is exactly tall enough for that
				// row and the 3 px start offset.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeightWithMargin+top);
				lp.bottomMargin = UiUtils.dip2px(this, 14);
				lp.topMargin = UiUtils.dip2px(this, 6);
				flow.setLayoutParams(lp);
				categoryContainer.addView(flow);
			}
		}
	}
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Passing null lays out the stored categories again, so the rows wrap to the new screen
		// width.
		renderCategories(null);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.bs_bookcategory);
		categoryContainer = (LinearLayout)findViewById(R.id.content);
		initViews();
		BookstoreManager.getInstance().requestCategories(this);
	}
}
