/*
 * Builds a search screen with three swipeable pages of clickable word chips: hot tags, hot authors
 * and the saved search history. onCreate requests authors and tags from BookstoreManager. The
 * replies arrive through showResult, keyed by request id 1005 for authors or 1008 for tags, while
 * history comes from SearchHistory. Every page is laid out by the same row-wrapping routine, which
 * places chips with absolute margins in a FrameLayout and is repeated by onConfigurationChanged.
 * Tapping a chip or the search button opens BsGeneralBooksList with a type code and the text, and
 * reselecting the current tab reloads its page or offers to clear history.
 */
package com.fenneLin.activityComm;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookAuthor;
import com.fenneLin.bookstore.BookTag;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.c.PagerListAdapter;
import com.fenneLin.f.AppConfig;
import com.fenneLin.f.SearchHistory;
import com.fenneLin.g.ChoiceDialog;
import com.fenneLin.g.DialogFactory;
import com.fenneLin.p.UiUtils;
import com.fenneLin.views.TabSelectListener;
import com.fenneLin.views.TextIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Registers itself as click listener on every chip and on the search button, and as the
 * indicator's tab listener.
 */
public class BsGoSearch extends BookstoreBase implements TabSelectListener{
	private Button searchButton;
	private EditText searchInput;
	private FrameLayout hotTagsLayout;
	private FrameLayout hotAuthorsLayout;
	/**
	 * Seeded with a fixed value in onCreate, so each new activity draws the same sequence of chip
	 * colors and sizes. The tag and author layouts share it, so the order in which their replies
	 * arrive decides which values each chip gets.
	 */
	private Random random;
	private ViewPager viewPager;
	TextIndicator tagIndicator;
	private View searchBoxView;
	/**
	 * Tab order matches the page order added to the pager in onCreate: index 0 is tags, 1 is
	 * authors and 2 is history. handleClick and onTabSelected rely on these indices.
	 */
	private final String[] tabTitles = new String[]{"热门标签","热门作者","历史搜索"};
	FrameLayout searchHistoryLayout;
	/**
	 * In-memory copy of the history, with terms typed into the search box put first. Null means
	 * not loaded yet, and showSearchHistory then loads it from SearchHistory.
	 */
	List<String> searchHistory;
	/**
	 * Handles the answer to the clear-history dialog, which offers a single button, so which == 0
	 * is the confirmation.
	 */
	private class ClearSearchCallback implements ChoiceDialog.ChoiceCallback{
		
		BsGoSearch ownerActivity;
		public ClearSearchCallback(BsGoSearch activity)
		{
			ownerActivity = activity;
		}
		@Override
		public void onChoiceSelected(int which) {
			if(which == 0)
			{
				// Dropping the list makes showSearchHistory reload it from storage after clearAll.
				// The views are removed first because showSearchHistory returns without touching
				// the layout when the list is null or empty.
				searchHistory = null;
				SearchHistory.clearAll();
				ownerActivity.searchHistoryLayout.removeAllViews();
				ownerActivity.showSearchHistory();
			}
		}
		
	}
	
	/**
	 * Replaces the tag page with one chip per tag, placed left to right and wrapped to a new row
	 * when the next chip would pass screenWidth. An empty list leaves the old chips in place.
	 */
	private void showHotTags(List<BookTag> tags)
	{
		int tagCount = tags.size();
		if(tagCount <= 0)return;
		boolean portrait = false;
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			portrait = true;
		hotTagsLayout.removeAllViews();
		// Rows run from x = 10 up to widthPixels - 10. On a 720 px wide screen, a chip fits while
		// its right edge tmpX is at most 710.
		int screenWidth = getResources().getDisplayMetrics().widthPixels - 10;
		int tagx = 10, tagy = 0;
		int tagHeightPadding = UiUtils.dip2px(this, 40f);
		int tagYPadding = UiUtils.dip2px(this, 50f);
		if(!portrait)tagYPadding = UiUtils.dip2px(this, 50f);
		int lineStartIndex = 0;
		for(int i = 0; i < tagCount;i++)
		{
			BookTag bookTag = tags.get(i);
			TextView textView = new TextView(this);
			textView.setSingleLine(true);
			textView.setClickable(true);
			textView.setOnClickListener(this);
			textView.setPadding(4, 2, 4, 2);
			textView.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
			textView.setBackgroundResource(R.drawable.search_tag_bg);
			textView.setText(bookTag.name);
			// Alpha is always 0xff and the RGB part ranges from 0 to 0xff00fe. The random color is
			// then mixed with a base that depends on the skin.
			int color = random.nextInt(0xff00ff)+0xff000000;
			if(AppConfig.altSkin)
			{
				textView.setTextColor(UiUtils.mixColor(color, 0xffd4ca94));
			}
			else
				textView.setTextColor(UiUtils.mixColor(color, 0xffffffff));
			// Text size is picked from 14 to 24, and it is set before measureText below so the
			// measured width matches it.
			textView.setTextSize(random.nextInt(11)+14);

			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, tagHeightPadding);
			params.gravity = Gravity.TOP | Gravity.LEFT;
			// Right edge of this chip is the measured text width rounded up plus 8 px. Example:
			// tagx 10 and text 92 px give tmpX 110, so the chip sits at 10 and the next chip
			// starts at 120, leaving a 10 px gap.
			int tmpX = tagx + (int)(Math.ceil(textView.getPaint().measureText(bookTag.name)) + 8);
			if(tmpX <= screenWidth)
			{
				params.leftMargin = tagx;
				params.topMargin = tagy;
				tagx = tmpX + 20 - 10;
			}
			else//换行
			{
				// Before wrapping, the finished row is spread out when it holds at least two chips
				// (indices lineStartIndex to i - 1). Inner chips shift right by a growing step,
				// the last chip is pinned to the right edge and the first keeps its place. The
				// final row is never spread, since this only runs when a later chip wraps.
				if((i - 1 - lineStartIndex) > 0)//居右侧显示
				{
					// Example: chips 0 to 3 on a row, screenWidth 710 and tagx 650 give tagSpace
					// (710 + 20 - 650) / 3 = 26, so chip 1 moves by 26 and chip 2 by 52. Child
					// indices equal list indices because the layout was emptied and gets one view
					// per item.
					int tagSpace = (screenWidth + 20 - tagx)/(i - 1 - lineStartIndex);
					if(tagSpace > 0)
					{
						for (int j = lineStartIndex + 1; j < i - 1; j++) {
							View childView = hotTagsLayout.getChildAt(j);
							LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
							layoutParams.leftMargin += tagSpace * (j - lineStartIndex);
							childView.setLayoutParams(layoutParams);
						}
						View childView = hotTagsLayout.getChildAt(i - 1);
						LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
						layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
						layoutParams.rightMargin = 10;
						childView.setLayoutParams(layoutParams);
					}
				}
				tagy += tagYPadding;
				params.leftMargin = 10;
				params.topMargin = tagy;
				// The new row starts at 10, so the next x is 10 + chip width + 10. Example: tagx
				// 120 and tmpX 728 give 728 - 120 + 20 = 628, which is 10 + 608 + 10.
				tagx = tmpX - tagx + 10 + 10;
				lineStartIndex = i;
			}
			hotTagsLayout.addView(textView, params);
		}
	}

	/**
	 * Switches the search box colors and background between the two skin sets. Padding is reset
	 * after setBackgroundResource because a background drawable can bring its own padding.
	 */
	@Override
	public final void applySkin()
	{
		super.applySkin();
		if(AppConfig.altSkin)
		{
			searchInput.setTextColor(getResources().getColor(R.color.day_search_input_text));
			searchInput.setHintTextColor(getResources().getColor(R.color.day_search_input_hint));
			searchBoxView.setBackgroundResource(R.drawable.input);
			searchBoxView.setPadding(0, 0, 0, 0);
		}
		else
		{
			searchInput.setTextColor(getResources().getColor(R.color.night_search_input_text));
			searchInput.setHintTextColor(getResources().getColor(R.color.night_search_input_hint));
			searchBoxView.setBackgroundResource(R.drawable.search_box_bgh);
			searchBoxView.setPadding(0, 0, 0, 0);
		}
	}
	/**
	 * After calling the base implementation, reissues the request that matches requestId: 1005 for
	 * hot authors and 1008 for hot tags. Any other id only reaches the base.
	 */
	@Override
	protected final void showLoading(int requestId)
	{
		super.showLoading(requestId);
		if(requestId == 1005)
		{
			BookstoreManager.getInstance().requestHotAuthors(false, this);
		}
		else if(requestId == 1008)
			BookstoreManager.getInstance().requestHotTags(this);
	}
	/**
	 * Moving to another tab only turns the pager. Tapping the tab already shown reloads that page
	 * from BookstoreManager (the data comes back through showResult), or on the history tab asks
	 * before clearing it.
	 */
	@Override
	public final void onTabSelected(int prevIndex,int nowIndex) {
		if(prevIndex != nowIndex)
		{
			viewPager.setCurrentItem(nowIndex);
		}
		else
		{
			int index = tagIndicator.getCurrentTab();
			if(index == 1)
				BookstoreManager.getInstance().requestHotAuthors(false, this);
			else if(index == 0)
			{
				BookstoreManager.getInstance().requestHotTags(this);
			}
			else if(index == 2)
			{
				ClearSearchCallback callback = new ClearSearchCallback(this);
				ChoiceDialog dialog = DialogFactory.createChoiceDialog(this,
						0,
						getString(R.string.dialog_title_notice), 
						"确定清空搜索记录？",
						new String[]{getString(R.string.btn_sure)},
						callback,
						null);
				dialog.prepare();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		}
	}
	/**
	 * Handles the reply only when the base showResult returns false. Request 1005 carries a
	 * List<BookAuthor> laid out on hotAuthorsLayout the same way showHotTags lays out tags, and
	 * 1008 carries a List<BookTag>. Always returns true.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final boolean showResult(int aRequestId, int aErrCode,
			Object data, Object... datas) {
		if(!super.showResult(aRequestId, aErrCode, data))
		{
			if(aRequestId == 1005)
			{
				List<BookAuthor> hotAuthors = (List<BookAuthor>)data;
				int Count = hotAuthors.size();
				// An empty author list keeps whatever chips are already shown.
				if(Count <= 0)return true;
				boolean portrait = false;
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					portrait = true;
				hotAuthorsLayout.removeAllViews();
				int screenWidth = getResources().getDisplayMetrics().widthPixels - 10;
				int tagx = 10, tagy = 0;
				int tagHeightPadding = UiUtils.dip2px(this, 40f);
				int tagYPadding = UiUtils.dip2px(this, 50f);
				if(!portrait)tagYPadding = UiUtils.dip2px(this, 50f);
				int lineStartIndex = 0;
				for (int i = 0; i < Count; i++) {
					BookAuthor bookAuthor = hotAuthors.get(i);
					TextView tagView= new TextView(this);
					tagView.setSingleLine(true);
					tagView.setClickable(true);
					tagView.setOnClickListener(this);
					tagView.setPadding(4, 2, 4, 2);
					tagView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
					tagView.setBackgroundResource(R.drawable.search_tag_bg);
					tagView.setText(bookAuthor.name);
					int color = random.nextInt(0xff00ff)+0xff000000;
					if(AppConfig.altSkin)
					{
						tagView.setTextColor(UiUtils.mixColor(color, 0xffd4ca94));
					}
					else
						tagView.setTextColor(UiUtils.mixColor(color, 0xffffffff));
					tagView.setTextSize(random.nextInt(11)+14);

					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, tagHeightPadding);
					params.gravity = Gravity.TOP | Gravity.LEFT;
					int tmpX = tagx + (int)(Math.ceil(tagView.getPaint().measureText(bookAuthor.name)) + 8);
					if(tmpX <= screenWidth)
					{
						params.leftMargin = tagx;
						params.topMargin = tagy;
						tagx = tmpX + 20 - 10;
					}
					else//换行
					{
						if((i - 1 - lineStartIndex) > 0)//居右侧显示
						{
							int tagSpace = (screenWidth + 20 - tagx)/(i - 1 - lineStartIndex);
							if(tagSpace > 0)
							{
								for (int j = lineStartIndex + 1; j < i - 1; j++) {
									View childView = hotAuthorsLayout.getChildAt(j);
									LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
									layoutParams.leftMargin += tagSpace * (j - lineStartIndex);
									childView.setLayoutParams(layoutParams);
								}
								View childView = hotAuthorsLayout.getChildAt(i - 1);
								LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
								layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
								layoutParams.rightMargin = 10;
								childView.setLayoutParams(layoutParams);
							}
						}
						tagy += tagYPadding;
						params.leftMargin = 10;
						params.topMargin = tagy;
						tagx = tmpX - tagx + 10 + 10;
						lineStartIndex = i;
					}
					hotAuthorsLayout.addView(tagView, params);
				}
			}
			else if(aRequestId == 1008)
			{
				showHotTags((List<BookTag>)data);
			}
		}
		return true;
	}

	/**
	 * Lays out history entries with the same wrapping as the tag page, but with 18 sp text, a
	 * color selector, chips 30 dp tall and a row pitch of 36 dp in landscape or 30 dp in portrait.
	 * Loads from SearchHistory only when the in-memory list is null, and a null or empty result
	 * leaves the layout untouched.
	 */
	private void showSearchHistory()
	{
		if(searchHistory == null)
			searchHistory = SearchHistory.loadAll();
		if(searchHistory == null)return;
		int Count = searchHistory.size();
		if(Count <= 0)return;
		boolean portrait = false;
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			portrait = true;
		searchHistoryLayout.removeAllViews();
		int screenWidth = getResources().getDisplayMetrics().widthPixels - 10;
		int tagx = 10, tagy = 0;
		int tagHeightPadding = UiUtils.dip2px(this, 30f);
		int tagYPadding = UiUtils.dip2px(this, 36f);
		if(portrait)tagYPadding = UiUtils.dip2px(this, 30f);
		int lineStartIndex = 0;
		for(int i = 0; i < Count;i++)
		{
			String text = searchHistory.get(i);
			TextView textView = new TextView(this);
			textView.setSingleLine(true);
			textView.setClickable(true);
			textView.setOnClickListener(this);
			textView.setPadding(4, 2, 4, 2);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundResource(R.drawable.search_tag_bg);
			textView.setText(text);
			textView.setTextColor(getResources().getColorStateList(R.color.search_history_color_selector));
			textView.setTextSize(18);

			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, tagHeightPadding);
			params.gravity = Gravity.TOP | Gravity.LEFT;
			int tmpX = tagx + (int)(Math.ceil(textView.getPaint().measureText(text)) + 8);
			if(tmpX <= screenWidth)
			{
				params.leftMargin = tagx;
				params.topMargin = tagy;
				tagx = tmpX + 20 - 10;
			}
			else//换行
			{
				if((i - 1 - lineStartIndex) > 0)//居右侧显示
				{
					int tagSpace = (screenWidth + 20 - tagx)/(i - 1 - lineStartIndex);
					if(tagSpace > 0)
					{
						for (int j = lineStartIndex + 1; j < i - 1; j++) {
							View childView = searchHistoryLayout.getChildAt(j);
							LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
							layoutParams.leftMargin += tagSpace * (j - lineStartIndex);
							childView.setLayoutParams(layoutParams);
						}
						View childView = searchHistoryLayout.getChildAt(i - 1);
						LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
						layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
						layoutParams.rightMargin = 10;
						childView.setLayoutParams(layoutParams);
					}
				}
				tagy += tagYPadding;
				params.leftMargin = 10;
				params.topMargin = tagy;
				tagx = tmpX - tagx + 10 + 10;
				lineStartIndex = i;
			}
			searchHistoryLayout.addView(textView, params);
		}
	}
	/**
	 * The base handler gets the first chance. Returns true in every case.
	 */
	@Override
	public final boolean handleClick(View aView) {
		boolean ret = super.handleClick(aView);
		if(!ret)
		{
			if(aView == searchButton)
			{
				String name = searchInput.getText().toString();
				// Empty input does nothing. A new term opens BsGeneralBooksList with bookorgtype
				// 2, is put first in the in-memory list, is persisted, and the history page is
				// rebuilt. A term already in the list is neither saved again nor reordered.
				if(name.length() > 0)
				{
					Bundle extras = new Bundle();
					extras.putInt("bookorgtype", 2);
					extras.putString("extraname", name);
					ActivityStack.getInstance();
					ActivityStack.startOnTopOfClass(BsGeneralBooksList.class, extras);
					if(searchHistory != null)
					{
						if(!searchHistory.contains(name))
						{
							searchHistory.add(0, name);
							SearchHistory.save(name);
							showSearchHistory();
						}
					}
					else
					{
						// Reached when SearchHistory.loadAll gave null.
						searchHistory = new ArrayList<String>();
						searchHistory.add(name);
						SearchHistory.save(name);
						showSearchHistory();
					}
				}
			}
			else if(aView instanceof TextView)
			{
				TextView textView = (TextView)aView;
				String hint = textView.getText().toString();
				Bundle extras = new Bundle();
				int nowIndex = tagIndicator.getCurrentTab();
				if(nowIndex == 1)extras.putInt("bookorgtype", 1);
				else if(nowIndex == 0)extras.putInt("bookorgtype", 4);
				else if(nowIndex == 2)extras.putInt("bookorgtype", 2);
				extras.putString("extraname", hint);
				ActivityStack.getInstance();
				ActivityStack.startOnTopOfClass(BsGeneralBooksList.class, extras);
			}
		}
		return true;
	}
	/**
	 * Re-runs the wrapping layout for the new screen width on the chips already in each page
	 * instead of rebuilding them, so their colors and sizes stay. Each chip's gravity is set back
	 * to TOP | LEFT first because the previous pass may have pinned row ends to the right.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		boolean portrait = false;
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			portrait = true;
		{
			int childCount = hotAuthorsLayout.getChildCount();
			if(childCount > 0)
			{
				int screenWidth = getResources().getDisplayMetrics().widthPixels - 10;
				int tagx = 10, tagy = 0;
				int tagYPadding = UiUtils.dip2px(this, 50f);
				if(!portrait)tagYPadding = UiUtils.dip2px(this, 50f);
				int lineStartIndex = 0;
				for(int i = 0; i < childCount;i++)
				{
					TextView textView = (TextView)hotAuthorsLayout.getChildAt(i);
					LayoutParams layoutParams = (LayoutParams)textView.getLayoutParams();
					layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
					// Width is measured again from the chip's own text and paint, which still hold
					// the size chosen when the chip was created.
					int tmpX = tagx + (int)(Math.ceil(textView.getPaint().measureText(String.valueOf(textView.getText())))+8);
					if(tmpX <= screenWidth)
					{
						layoutParams.leftMargin = tagx;
						layoutParams.topMargin = tagy;
						tagx = tmpX + 20 - 10;
					}
					else//换行
					{
						if((i - 1 - lineStartIndex) > 0)//居右侧显示
						{
							int tagSpace = (screenWidth + 20 - tagx)/(i - 1 - lineStartIndex);
							if(tagSpace > 0)
							{
								for (int j = lineStartIndex + 1; j < i - 1; j++) {
									View childView = hotAuthorsLayout.getChildAt(j);
									LayoutParams layoutParams2 = (LayoutParams) childView.getLayoutParams();
									layoutParams2.leftMargin += tagSpace * (j - lineStartIndex);
									childView.setLayoutParams(layoutParams2);
								}
								View childView = hotAuthorsLayout.getChildAt(i - 1);
								LayoutParams layoutParams2 = (LayoutParams) childView.getLayoutParams();
								layoutParams2.gravity = Gravity.TOP | Gravity.RIGHT;
								layoutParams2.rightMargin = 10;
								childView.setLayoutParams(layoutParams2);
							}
						}
						tagy += tagYPadding;
						layoutParams.leftMargin = 10;
						layoutParams.topMargin = tagy;
						tagx = tmpX - tagx + 10 + 10;
						lineStartIndex = i;
					}
					textView.setLayoutParams(layoutParams);
				}
			}
		}
		{
			int childCount = hotTagsLayout.getChildCount();
			if(childCount > 0)
			{
				int screenWidth = getResources().getDisplayMetrics().widthPixels - 10;
				int tagx = 10, tagy = 0;
				int tagYPadding = UiUtils.dip2px(this, 50f);
				if(!portrait)tagYPadding = UiUtils.dip2px(this, 50f);
				int lineStartIndex = 0;
				for(int i = 0; i < childCount;i++)
				{
					TextView textView = (TextView)hotTagsLayout.getChildAt(i);
					LayoutParams layoutParams = (LayoutParams)textView.getLayoutParams();
					layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
					int tmpX = tagx + (int)(Math.ceil(textView.getPaint().measureText(String.valueOf(textView.getText())))+8);
					if(tmpX <= screenWidth)
					{
						layoutParams.leftMargin = tagx;
						layoutParams.topMargin = tagy;
						tagx = tmpX + 20 - 10;
					}
					else//换行
					{
						if((i - 1 - lineStartIndex) > 0)//居右侧显示
						{
							int tagSpace = (screenWidth + 20 - tagx)/(i - 1 - lineStartIndex);
							if(tagSpace > 0)
							{
								for (int j = lineStartIndex + 1; j < i - 1; j++) {
									View childView = hotTagsLayout.getChildAt(j);
									LayoutParams layoutParams2 = (LayoutParams) childView.getLayoutParams();
									layoutParams2.leftMargin += tagSpace * (j - lineStartIndex);
									childView.setLayoutParams(layoutParams2);
								}
								View childView = hotTagsLayout.getChildAt(i - 1);
								LayoutParams layoutParams2 = (LayoutParams) childView.getLayoutParams();
								layoutParams2.gravity = Gravity.TOP | Gravity.RIGHT;
								layoutParams2.rightMargin = 10;
								childView.setLayoutParams(layoutParams2);
							}
						}
						tagy += tagYPadding;
						layoutParams.leftMargin = 10;
						layoutParams.topMargin = tagy;
						tagx = tmpX - tagx + 10 + 10;
						lineStartIndex = i;
					}
					textView.setLayoutParams(layoutParams);
				}
			}
		}
		{
			// In this pass the history row pitch is 36 dp in portrait and 30 dp in landscape.
			int childCount = searchHistoryLayout.getChildCount();
			if(childCount > 0)
			{
				int screenWidth = getResources().getDisplayMetrics().widthPixels - 10;
				int tagx = 10, tagy = 0;
				int tagYPadding = UiUtils.dip2px(this, 36f);
				if(!portrait)tagYPadding = UiUtils.dip2px(this, 30f);
				int lineStartIndex = 0;
				for(int i = 0; i < childCount;i++)
				{
					TextView textView = (TextView)searchHistoryLayout.getChildAt(i);
					LayoutParams layoutParams = (LayoutParams)textView.getLayoutParams();
					layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
					int tmpX = tagx + (int)(Math.ceil(textView.getPaint().measureText(String.valueOf(textView.getText())))+8);
					if(tmpX <= screenWidth)
					{
						layoutParams.leftMargin = tagx;
						layoutParams.topMargin = tagy;
						tagx = tmpX + 20 - 10;
					}
					else//换行
					{
						if((i - 1 - lineStartIndex) > 0)//居右侧显示
						{
							int tagSpace = (screenWidth + 20 - tagx)/(i - 1 - lineStartIndex);
							if(tagSpace > 0)
							{
								for (int j = lineStartIndex + 1; j < i - 1; j++) {
									View childView = searchHistoryLayout.getChildAt(j);
									LayoutParams layoutParams2 = (LayoutParams) childView.getLayoutParams();
									layoutParams2.leftMargin += tagSpace * (j - lineStartIndex);
									childView.setLayoutParams(layoutParams2);
								}
								View childView = searchHistoryLayout.getChildAt(i - 1);
								LayoutParams layoutParams2 = (LayoutParams) childView.getLayoutParams();
								layoutParams2.gravity = Gravity.TOP | Gravity.RIGHT;
								layoutParams2.rightMargin = 10;
								childView.setLayoutParams(layoutParams2);
							}
						}
						tagy += tagYPadding;
						layoutParams.leftMargin = 10;
						layoutParams.topMargin = tagy;
						tagx = tmpX - tagx + 10 + 10;
						lineStartIndex = i;
					}
					textView.setLayoutParams(layoutParams);
				}
			}
		}
	}
	/**
	 * Pages are added in tab order, and the pager starts on index 1, the hot authors page. The
	 * three FrameLayouts are built with the application context. Authors and tags are requested at
	 * once and history is drawn from storage, while the author and tag chips appear when the
	 * replies reach showResult.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookstore_search);
		random = new Random(0xff0000);
		searchBoxView = findViewById(R.id.search_input_layout);
		searchInput = (EditText)this.findViewById(R.id.bookstore_input);
		searchButton = (Button)this.findViewById(R.id.bookstore_search_button);
		searchButton.setOnClickListener(this);
		viewPager = (ViewPager)findViewById(R.id.bookstore_view_page);
		List<View> mViews = new ArrayList<View>(3);
		hotTagsLayout = new FrameLayout(getApplicationContext());
		mViews.add(hotTagsLayout);
		hotAuthorsLayout  = new FrameLayout(getApplicationContext());
		mViews.add(hotAuthorsLayout);
		searchHistoryLayout = new FrameLayout(getApplicationContext());
		mViews.add(searchHistoryLayout);
		PagerListAdapter pagerAdapter = new PagerListAdapter(mViews);
		viewPager = (ViewPager)findViewById(R.id.bookstore_view_page);
		viewPager.a(pagerAdapter);
		viewPager.setCurrentItem(1);
		viewPager.a(new SearchPageChangeListener(this));
		tagIndicator = (TextIndicator)findViewById(R.id.txt_indicator);
		tagIndicator.setTitles(tabTitles, new int[]{R.drawable.black_round_frame_bg,R.drawable.black_round_frame_bg,R.drawable.bookstore_tag_position}, 1);
		tagIndicator.setOnIndicatorChangeListener(this);
		initViews();
		BookstoreManager.getInstance().requestHotAuthors(true, this);
		BookstoreManager.getInstance().requestHotTags(this);
		showSearchHistory();
	}
	
}
