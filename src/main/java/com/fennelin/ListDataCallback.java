/*
 * Updates the task list of WhszghNativeActivity when the list request fails (gALF) or succeeds
 * (gALS). Both handlers write directly to the activity's views, to commonTasks and to its flags.
 * Both paths hide the progress bar, call stopProgress(0), hide the footer loading row, and reset
 * commonLoaded and refreshing to false.
 */
package com.fennelin;

import android.view.View;
import android.widget.Toast;

import java.util.List;

/**
 * 任务列表回调，成功或失败
 */
final class ListDataCallback implements GALListener {
	final WhszghNativeActivity activity;

	ListDataCallback(WhszghNativeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void gALF(String errorcode) {
		this.activity.commonFailLayout.setVisibility(View.VISIBLE);

		this.activity.commonProgressBar.setVisibility(View.GONE);

		this.activity.stopProgress(0);

		// On failure the task list is emptied and the footer view is removed from commonList, so
		// no old rows remain visible.
		this.activity.commonTasks.clear();
		this.activity.commonAdapter.notifyDataSetChanged();
		this.activity.commonList
				.removeFooterView(this.activity.footLoadingLayout);
		this.activity.footLoadingLayout.setVisibility(View.GONE);
		this.activity.footLoadingRow.setVisibility(View.GONE);
		this.activity.commonLoaded = false;
		this.activity.refreshing = false;
		// Error code "1", after trimming, means the list is empty: the list is hidden and the fail
		// layout shows the all-tasks-done text. Any other code, including null, only shows a toast
		// over the already-emptied list.
		if ((errorcode != null) && (errorcode.trim().equals("1"))) {

			this.activity.commonList.setVisibility(View.GONE);
			this.activity.commonFailIcon.setVisibility(View.VISIBLE);
			this.activity.commonRefreshIcon.setVisibility(View.GONE);
			this.activity.commonFailTitle.setVisibility(View.VISIBLE);
			this.activity.commonFailTitle.setText("任务汇总列表为空");
			this.activity.commonFailDesc.setText("当日任务已全部完成,请第二天再来吧");
		} else {

			Toast.makeText(this.activity, "暂时无数据，请稍后再试",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void gALS(List list) {

		this.activity.commonFailLayout.setVisibility(View.GONE);

		this.activity.commonProgressBar.setVisibility(View.GONE);

		this.activity.stopProgress(0);
		// A non-empty result replaces commonTasks and scrolls to the first row.
		if (list.size() != 0) {

			this.activity.commonTasks.clear();
			this.activity.commonTasks.addAll(list);
			this.activity.commonAdapter.notifyDataSetChanged();
			this.activity.commonList.setSelection(0);
		} else {
			// An empty result clears the list. It then shows the fail layout with the refresh icon
			// instead of the fail icon, and sets moneyLoaded.
			this.activity.commonTasks.clear();
			this.activity.commonTasks.addAll(list);
			this.activity.commonAdapter.notifyDataSetChanged();
			this.activity.footLoadingLayout.setVisibility(View.GONE);
			this.activity.footLoadingRow.setVisibility(View.GONE);

			this.activity.commonFailLayout.setVisibility(View.VISIBLE);
			this.activity.commonFailIcon.setVisibility(View.GONE);
			this.activity.commonRefreshIcon.setVisibility(View.VISIBLE);
			this.activity.commonFailTitle.setVisibility(View.GONE);
			this.activity.commonFailDesc.setText("暂时无数据,请重试");

			this.activity.moneyLoaded = true;
		}

		this.activity.commonLoaded = false;
		this.activity.refreshing = false;

		this.activity.footLoadingLayout.setVisibility(View.GONE);
		this.activity.footLoadingRow.setVisibility(View.GONE);
	}
}
