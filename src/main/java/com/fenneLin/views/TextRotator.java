/*
 * Cycles a TextSwitcher through a list of strings. setup makes this the view factory and loads the
 * in and out animations. advance shows the current string and schedules switchTask, which calls
 * advance again, and stop removes the pending task. Text size and animation choice take effect
 * only if set before setup, which loads the animations and, through setFactory, has the views
 * built.
 */
package com.fenneLin.views;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.List;

public final class TextRotator implements ViewSwitcher.ViewFactory
{
	private TextSwitcher switcher;
	private List<String> texts;
	/**
	 * Index of the next string to show; advance wraps it by the list size on every call, so the
	 * list may change length between calls.
	 */
	private int index = 0;
	private int textColor = Color.BLACK;
	private float textSize = 16;
	private int intervalMs;
	private int inAnimRes = android.R.anim.fade_in;
	private int outAnimRes = android.R.anim.fade_out;
	private Runnable switchTask = new TextRotatorRunnable(this);
	
	public final TextRotator setup(TextSwitcher target, List<String> source)
	{
		switcher = target;
		texts = source;
		// The interval between switches is always 5000 ms once setup runs.
		intervalMs = 5000;
		switcher.setFactory(this);
		switcher.setInAnimation(AnimationUtils.loadAnimation(switcher.getContext(), inAnimRes));
		switcher.setOutAnimation(AnimationUtils.loadAnimation(switcher.getContext(), outAnimRes));
		return this;
	}
	
	public final void advance()
	{
		int len = texts.size();
		if(len > 0)
		{
			// e.g. with 3 strings, indexes 0, 1 and 2 are shown, then 3 wraps to 0. A single
			// string is shown once with nothing reposted, and an empty list shows nothing.
			index %= len;
			switcher.setText(texts.get(index));
			++index;
			if(len > 1)
			{
				// Each run posts the next one, so the cycle continues until stop removes the
				// pending task.
				switcher.postDelayed(switchTask, intervalMs);
			}
		}
	}
	
	public final void stop()
	{
		switcher.removeCallbacks(switchTask);
	}
	
	public final TextRotator setTextSize(float size)
	{
		textSize = size;
		return this;
	}
	
	public final TextRotator setTextColor2(int color, boolean fresh)
	{
		textColor = color;
		if(fresh)
		{
			// fresh recolours the switcher's existing children; otherwise only views made later
			// get the new colour.
			for(int i=0,iSize=switcher.getChildCount();i<iSize;++i)
			{
				((TextView)switcher.getChildAt(i)).setTextColor(textColor);
			}
		}
		return this;
	}
	
	public final TextRotator useSlideAnimation()
	{
		// Only the ids are changed here; setup must run afterwards for them to be loaded.
		inAnimRes = 2130968611;
		outAnimRes = 2130968620;
		return this;
	}
	
	public final View makeView()
	{
		TextView ret = new TextView(switcher.getContext());
		ret.setTextSize(textSize);
		ret.setTextColor(textColor);
		// Full width and wrap height in the switcher's frame, with the text centred.
		ret.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ret.setGravity(Gravity.CENTER);
		return ret;
	}
}
