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
		final org.achartengine.b.c_2 selection = history.categoryChartView.a();
		if(selection != null) {
			for(int i = 0; i < history.categorySeries.b(); ++i){
				history.categoryRenderer.b(i).a(i==selection.a());
			}
			history.categoryChartView.f();
			// Entries labelled 无数据 or 其他 open no book list.
			if("无数据".equalsIgnoreCase(history.categorySeries.b(selection.a()))
					|| "其他".equalsIgnoreCase(history.categorySeries.b(selection.a())))
				return;
			// No navigation while the loading bar is visible.
			if(history.loadingBar.getVisibility()==View.VISIBLE)return;
			if(history.bookExperience!=null){
				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				bundle.putString("category", history.categorySeries.b(selection.a()));
				// The category array is indexed like the series, so both must keep the same order.
				bundle.putInt("readednum", history.bookExperience.iBookCategory[selection.a()].iCount);
				ActivityStack.getInstance().startOnTopOfClass(MyReadBooks.class, bundle);
			}
		}
	}
}
