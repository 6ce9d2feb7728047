/*
 * Keeps the banner caption and number indicator in step with the gallery. On each selection it
 * moves the indicator to that position and shows the selected MenuItem's tag, which setBanners
 * fills from the banner's recommendation word.
 */
package com.fenneLin.activityComm;

import com.fenneLin.adapter.CoverAdapter;
import com.fenneLin.model.MenuItem;
import com.fenneLin.views.OnItemSelectedCallback;

final class GalleryScrollListener implements OnItemSelectedCallback
{
	GalleryScrollListener(RecommendFragment fragment) { this.fragment = fragment; }
	final RecommendFragment fragment;

	@Override
	public void onItemSelected(int position)
	{
		fragment.indicator.setSelectedIndex(position);
		
		CoverAdapter adap = (CoverAdapter)fragment.banner.getAdapter();
		MenuItem item = (MenuItem)adap.getItem(position);
		String st = item.tag;
		fragment.bannerTitle.setText(st);
	
	}

}
