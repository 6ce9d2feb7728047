/*
 * Shows one selection overlay at a time on top of an activity: a bottom bar with select-all, count
 * and delete controls, plus a pager of icon grids. show creates the static instance and adds it to
 * the activity's content view; showPages, updateSelectedCount and hideIfVisible do nothing until
 * it exists. Grid taps and the select-all toggle go to the IndexCallback as an index, with
 * Integer.MAX_VALUE or Integer.MIN_VALUE for select-all on or off, and -1 when the bar hides.
 * Hiding starts the exit animations, and SelectionBarHideListener detaches the view and clears the
 * instance only when the animation ends.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.ImageTextHolder;
import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.util.SkinManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SelectionBar implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * The current bar; null before show and again after the hide animation has finished.
	 */
	static SelectionBar instance;
	RelativeLayout rootView;
	private RelativeLayout bottomBar;
	private TextView selectAllView;
	private TextView countView;
	private TextView deleteView;
	private ViewPager pager;
	private SpannableStringBuilder countText;
	/**
	 * Page that showPages moves the pager to; it starts at 0.
	 */
	int pageIndex = 0;
	private int selectedCount = 0;
	private boolean allSelected;
	private Activity activity;
	private IndexCallback listener;
	
	/**
	 * Uses the same sentinel encoding as updateCountText, and does nothing while no bar exists.
	 */
	public static void updateSelectedCount(int increment) {
		if(instance != null) {
			instance.updateCountText(increment); 
		}
	}
	
	/**
	 * Building the bar adds it to the activity at once; a call while a bar already exists is
	 * ignored, even for another activity.
	 */
	public static void show(Activity activity) {
		if(instance == null)
			instance = new SelectionBar(activity);
	}
	
	public static void showPages(ArrayList<Map<String, Object>>[] pages, 
			IndexCallback listener) {
		if(instance != null) {
			instance.listener = listener;
			List<View> pageVies = new ArrayList<View>();
			for(int i=0;i<pages.length;++i) {
				GridView iconView = new GridView(instance.activity);
				pageVies.add(iconView);
				iconView.setBackgroundColor(Color.TRANSPARENT);
				iconView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				iconView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				iconView.setSelector(R.drawable.button);
				iconView.setGravity(Gravity.CENTER);
				// Each page is a single row, because the column count equals the number of items
				// on that page.
				iconView.setNumColumns(pages[i].size());
				// The position sent to the callback counts within this page's grid, not across
				// pages.
				iconView.setOnItemClickListener(instance);
				ImageTextHolder holder = new ImageTextHolder(instance.activity, pages[i]);
				iconView.setAdapter(new HolderAdapter(holder, R.layout.holder_image_text));
			}
			ViewPagerAdapter adapter = new ViewPagerAdapter(pageVies);
			instance.pager.setAdapter(adapter);
			instance.pager.setCurrentItem(instance.pageIndex);
			instance.pager.setOnPageChangeListener(new SelectionBarPageListener(instance));
		}
	}
	
	public static boolean hideIfVisible() {
		// The return value tells the caller whether anything was hidden.
		boolean wasVisible = (instance != null) && (instance.bottomBar.getVisibility() == View.VISIBLE);
		if(wasVisible && instance.rootView != null) {
			// The listener goes on the shared skin animation before it starts, so the overlay is
			// removed when the animation ends; until then instance stays non-null and show will
			// not build a new bar.
			SkinManager.getInstance().pageExitReverseAnim.setAnimationListener(new SelectionBarHideListener(instance));
			instance.bottomBar.setVisibility(View.GONE);
			instance.bottomBar.startAnimation(SkinManager.getInstance().pageExitReverseAnim);
			instance.pager.setVisibility(View.GONE);
			instance.pager.startAnimation(SkinManager.getInstance().pageEnterReverseAnim);
			if(instance.listener != null)
				instance.listener.onIndexSelected(-1);
		}
		return wasVisible;
	}
	
	public static int getSelectedCount() {
		return (instance != null) ? instance.selectedCount : 0;
	}
	
	private SelectionBar(Activity activity) {
		this.activity = activity;
		rootView = (RelativeLayout) this.activity.getLayoutInflater().inflate(R.layout.selection_bar, null);
		// setLayerType exists only from API 11, so older devices skip it.
		if (Build.VERSION.SDK_INT >= 11)
			rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		this.activity.addContentView(rootView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		bottomBar = (RelativeLayout) rootView.findViewById(R.id.bottomBar);
		selectAllView = (TextView) rootView.findViewById(R.id.selectAll);
		countView = (TextView) rootView.findViewById(R.id.count);
		deleteView = (TextView) rootView.findViewById(R.id.delete);
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		bottomBar.setBackgroundDrawable(SkinManager.getInstance().getDrawable(
				0, new boolean[]{false}));
		bottomBar.getChildAt(0).setBackgroundResource(R.drawable.selectionbar_sep_line);
		pager.setBackgroundResource(R.drawable.dark_grey_bg);
		
		if(Config.ReaderSec.iNightmode) {
			selectAllView.setTextColor(0xffc4c4c4);
			countView.setTextColor(0xffc4c4c4);
			deleteView.setTextColor(0xffc4c4c4);
		} else {
			selectAllView.setTextColor(0xffffffff);
			countView.setTextColor(0xffffffff);
			deleteView.setTextColor(0xffffffff);
		}
		
		// Sets the count to 0, so a new bar always starts at 选中(0).
		updateCountText(0);
		selectAllView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		bottomBar.startAnimation(SkinManager.getInstance().pageEnterAnim);
		pager.startAnimation(SkinManager.getInstance().pageExitAnim);
	}
	
	// Integer.MAX_VALUE increments, Integer.MIN_VALUE decrements, any other value is set as is
	private void updateCountText(int increment) {
		if(countText == null)
			countText = new SpannableStringBuilder();
		countText.clear();
		countText.append("选中(");
		if(increment == Integer.MAX_VALUE)
			selectedCount += 1;
		else if(increment == Integer.MIN_VALUE) {
			selectedCount -= 1;
		} else {
			selectedCount = increment;
		}
		countText.append(String.valueOf(selectedCount));
		countText.append(")");
		// The span starts after the three characters 选中( and stops before the closing bracket: for
		// count 12 the text 选中(12) has length 6, so indices 3 to 5 (exclusive) colour just 12.
		countText.setSpan(new ForegroundColorSpan(0xffd09327), 3, countText.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		countView.setText(countText);
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		// Delete only hides the bar; the callback gets only the -1 that hideIfVisible sends.
		if(id == R.id.delete) {
			hideIfVisible();
		} else if(id == R.id.selectAll) {
			// Every tap flips the state, so taps alternate between sending MAX_VALUE and
			// MIN_VALUE.
			allSelected = !allSelected;
			int resId = allSelected ? R.drawable.checkbox_h : R.drawable.checkbox_n;
			selectAllView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			selectAllView.setText(allSelected ? "取消全部" : "标记全部");
			if(listener != null)
				listener.onIndexSelected(allSelected ? Integer.MAX_VALUE : Integer.MIN_VALUE);
		}
		
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(listener != null)
			listener.onIndexSelected(position);		
	}
}
