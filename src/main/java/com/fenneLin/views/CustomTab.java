/*
 * Builds a horizontal strip of equal-width tabs, with an optional trailing "more" icon, and
 * reports selection changes to a TabListener. setupTabs inflates one layout per tab and tags it
 * with its index. It appends the more button last, so tab i is always child i. Clicks go through
 * onClick, which calls selectTab or the listener. selectedIndex is the only selection state. Both
 * selectTab and setTabDrawables look tabs up by child position.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.util.CommonUtils;

public class CustomTab extends LinearLayout implements View.OnClickListener{
	private TabListener tabListener;
	/**
	 * Child position of the highlighted tab; setupTabs overwrites it with its select_ind argument.
	 */
	private int selectedIndex = 0;
	private int tabCount;
	private ImageView moreButton;
	
	public CustomTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}
	
	public final int getSelectedIndex()
	{
		return selectedIndex;
	}
	
	public final void selectTab(int index)
	{
		// Re-selecting the current tab here fires no callback; onClick reports reselection on its
		// own path.
		if(index == selectedIndex)
			return;
		else
		{
			View tab = getChildAt(selectedIndex);
			tab.setSelected(false);
			tab = getChildAt(index);
			tab.setSelected(true);
			int pre = selectedIndex;
			selectedIndex = index;
			if(tabListener != null)
			{
				// The listener receives the new index first and the previous index second.
				tabListener.TabChanged(selectedIndex, pre);
			}
		}
	}
	
	public final void setTabListener(TabListener listener)
	{
		tabListener = listener;
	}
	
	public final void setTabDrawables(Drawable[] drawables, Drawable[] bgdrawables)
	{
		// Any drawable count other than tabCount makes this a no-op; bgdrawables is read at the
		// same indices.
		if(drawables == null || drawables.length != tabCount)
			return;
		else
		{
			LinearLayout ll;
			ImageView iv;
			for(int i=0;i<tabCount;i++)
			{
				ll = (LinearLayout)getChildAt(i);
				ll.setBackgroundDrawable(bgdrawables[i]);
				iv = (ImageView)ll.findViewById(R.id.tab_cover);
				iv.setImageDrawable(drawables[i]);
			}
		}
	}
	
	public final void setupTabs(String[] tabsnames, int[] drawables, int select_ind, int moremenu, boolean small)
	{
		final Activity activity = (Activity)getContext();
		LayoutInflater inflater = activity.getLayoutInflater();
		selectedIndex = select_ind;
		boolean hasTitle = tabsnames != null; boolean hasDrawables = drawables != null;
		// Titles take precedence for the count, so drawables only decides it when tabsnames is
		// null.
		if(hasTitle)
			tabCount = tabsnames.length;
		else 
			tabCount = drawables.length;
		LinearLayout ll;
		TextView tv;
		for(int i=0;i<tabCount;i++)
		{
			if(small)
				ll = (LinearLayout)inflater.inflate(R.layout.custom_tab_small, null);
			else
				ll = (LinearLayout)inflater.inflate(R.layout.custom_tab, null);
			// The Integer tag is what onClick casts back to find which tab was pressed.
			ll.setTag(i); ll.setClickable(true); ll.setOnClickListener(this);
			if(selectedIndex == i)
				ll.setSelected(true);
			else
				ll.setSelected(false);
			final ImageView icon = (ImageView)ll.findViewById(R.id.tab_cover);
			if(hasDrawables)
				icon.setImageResource(drawables[i]);
			else
				icon.setVisibility(View.GONE);
			tv = (TextView)ll.findViewById(R.id.tab_name);
			if(hasTitle)
				tv.setText(tabsnames[i]);
			else
				tv.setVisibility(View.GONE);
			LinearLayout.LayoutParams subidx_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			// With weight 1 on each, tabs share the leftover width equally, e.g. three tabs get a
			// third each, beside the wrap-content more button.
			subidx_param.weight = 1;
			addView(ll, subidx_param);
		}
		if(moremenu > 0)
		{
			LinearLayout.LayoutParams moremenuparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			moremenuparam.leftMargin = CommonUtils.dpToPx(activity, 2);
			moremenuparam.rightMargin = CommonUtils.dpToPx(activity, 4);
			moremenuparam.gravity = Gravity.CENTER_VERTICAL;
			moreButton = new ImageView(activity);
			// MAX_VALUE marks the more button in onClick, since it can never be a real tab index.
			moreButton.setTag(Integer.MAX_VALUE);
			moreButton.setImageResource(moremenu);
			moreButton.setOnClickListener(this);
			addView(moreButton, moremenuparam);//menu
		}
		// The initial callback passes -1 as the previous index, and fires only if setTabListener
		// was called before setupTabs.
		if(tabListener != null)
		{
			tabListener.TabChanged(selectedIndex, -1);
		}
	}
	
	public final int getTabCount()
	{
		return tabCount;
	}
	
	public final ImageView getMoreButton(){
		return moreButton;
	}

	@Override
	public void onClick(View v) {
		Object obj = v.getTag();
		int index = (Integer)obj;
		if(index == Integer.MAX_VALUE)
		{
			if(tabListener != null)
			{
				tabListener.MoreMenuClicked();
			}
		}
		else if(index != selectedIndex)
			selectTab(index);
		else
		{
			// Tapping the already selected tab reports the same index as both new and previous.
			if(tabListener != null)
				tabListener.TabChanged(index, selectedIndex);
		}
	}
}
