/*
 * Turns a tap on the reading category chart into a drill-down: it highlights the tapped slice,
 * then opens MyReadBooks for that category with its read count.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;

import com.fenneLin.activityManager.ActivityStack;

final class ReadHistoryClickListener implements View.OnClickListener {
	ReadHistoryClickListener(MyReadHistory spc){
		super();
		history = spc;
	}
	final MyReadHistory history;
	@Override
	public void onClick(View v) {
		final org.achartengine.model.SeriesSelection selection = history.categoryChartView.getCurrentSeriesAndPoint();
		if(selection != null) {
			for(int i = 0; i < history.categorySeries.getItemCount(); ++i){
				// Only the renderer at the tapped index stays highlighted; all others are cleared.
				history.categoryRenderer.getSeriesRendererAt(i).setHighlighted(i==selection.getPointIndex());
			}
			history.categoryChartView.repaint();
			// Slices named 无数据 or 其他 only highlight and do not open a list; neither does any tap
			// while the loading bar is visible.
			if("无数据".equalsIgnoreCase(history.categorySeries.getCategory(selection.getPointIndex()))
					|| "其他".equalsIgnoreCase(history.categorySeries.getCategory(selection.getPointIndex())))
				return;
			if(history.loadingBar.getVisibility()==View.VISIBLE)return;
			if(history.bookExperience!=null){
				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				bundle.putString("category", history.categorySeries.getCategory(selection.getPointIndex()));
				bundle.putInt("readednum", history.bookExperience.iBookCategory[selection.getPointIndex()].iCount);
				ActivityStack.getInstance().startOnTopOfClass(MyReadBooks.class, bundle);
			}
		}
	}
}
