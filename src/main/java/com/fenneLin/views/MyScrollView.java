/*
 * A scroll view that declines to intercept any touch event whose position lies inside the hit
 * rectangle of a chosen target view. Those touches pass on to the children, so the target can
 * handle its own gestures. All other touches scroll as usual.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.fenneLin.util.Logger;

public class MyScrollView extends ScrollView {

	public MyScrollView(Context context) {
		super(context);
	}
	
	public MyScrollView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	
	public MyScrollView(Context context,AttributeSet attrs,int depStyleAttr) {
		super(context,attrs,depStyleAttr);
	}
	
	private View touchTarget;
	/**
	 * Reused for every event so that no Rect is allocated per touch.
	 */
	private Rect hitRect = new Rect();
	
	public final void setTouchTarget(View target)
	{
		touchTarget = target;
	}
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		Logger.logWithCaller(">>>>>>>>>>MyScrollView onFinishInflate");
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) 
	{
		// touches inside the target view are left to the target
		int x = (int) event.getX();
		int y = (int) event.getY();
		// setTouchTarget must be called before the first touch reaches this view, because the
		// target is read here without a check.
		touchTarget.getHitRect(hitRect);
		// Returning false leaves the event to the child views for this event.
		if(hitRect.contains(x, y))
			return false;
		return super.onInterceptTouchEvent(event);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		return super.onTouchEvent(ev);
	}
}
