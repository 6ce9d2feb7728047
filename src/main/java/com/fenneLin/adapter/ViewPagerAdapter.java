/*
 * Pages a list of prebuilt views. instantiateItem adds the view at a position to the pager and
 * returns that same view as its key, isViewFromObject matches keys by identity, and destroyItem
 * removes the view again. The list is held by reference, so getCount follows later changes to it.
 */
package com.fenneLin.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class ViewPagerAdapter extends PagerAdapter
{
    public List<View> pages;
    
    public ViewPagerAdapter(List<View> views)
    {
        pages = views;
    }
    
    @Override
    public final void destroyItem(View container, int position, Object object)
    {
        ((ViewPager)container).removeView((View)object);
    }
    
    @Override
    public final void finishUpdate(View container)
    {
        
    }
    
    @Override
    public final int getCount()
    {
        return pages.size();
    }
    
    @Override
    public final int getItemPosition(Object object)
    {
        // 数据变化时让所有页面重新创建
        return POSITION_NONE;
    }
    
    @Override
    public final Object instantiateItem(View container, int position)
    {
        ((ViewPager)container).addView(pages.get(position));
        return pages.get(position);
    }
    
    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
    
    @Override
    public final void restoreState(Parcelable state, ClassLoader loader)
    {
    
    }
    
    @Override
    public final Parcelable saveState()
    {
        // No state is saved, and restoreState ignores what it receives.
        return null;
    }
    
    @Override
    public final void startUpdate(View container)
    {
    
    }
}
