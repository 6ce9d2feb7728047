/*
 * Selects the tapped navigation entry in RecommendFragment, then logs the click under navTitle.
 * selectNavItem leaves navTitle null when there is no topic set or the index is out of range, and
 * then nothing is logged.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.stats.Analytics;

final class NavItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	NavItemClickListener(RecommendFragment fragment) { this.fragment = fragment; }
	final RecommendFragment fragment;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		fragment.selectNavItem(position);
		if(fragment.navTitle != null)
			Analytics.logAppDownClick(fragment.activity, fragment.navTitle);
	}
}
