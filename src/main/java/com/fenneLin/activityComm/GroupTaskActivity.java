package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.DimensionListener;
import com.fenneLin.views.TextIndicator;
import com.fennelin.fennelinPlatform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The group of point tasks: every type 2 entry of the online task list (OnlineParams.iTaskList)
 * is a tab showing the screen its "url" names, started with its "desc". The tab shown last is
 * kept for the next visit. Rewards for activating recommended apps are reported through
 * RewardListener.
 */
public class GroupTaskActivity extends BaseActivityGroup implements View.OnClickListener, DimensionListener {
	/** The tab shown last, kept across visits. */
	static int currentTab = 0;

	TextIndicator indicator;
	ViewPager viewPager;
	private ImageView backButton;

	/** The type 2 entries of the task list, one tab each. */
	static List<Map<String, Object>> groupTasks() {
		List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
		if (OnlineParams.iTaskList != null) {
			for (Map<String, Object> item : OnlineParams.iTaskList) {
				if (Integer.valueOf(2).equals(item.get("type")))
					tasks.add(item);
			}
		}
		return tasks;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grouptask_activity);
		backButton = (ImageView) findViewById(R.id.grouptask_back);
		backButton.setOnClickListener(this);
		indicator = (TextIndicator) findViewById(R.id.grouptask_indicator);
		viewPager = (ViewPager) findViewById(R.id.grouptask_pager);

		List<Map<String, Object>> tasks = groupTasks();
		String[] titles = new String[tasks.size()];
		List<View> pages = new ArrayList<View>();
		for (int i = 0; i < tasks.size(); i++) {
			Map<String, Object> task = tasks.get(i);
			titles[i] = (String) task.get("name");
			View page;
			try {
				Intent intent = new Intent(this, Class.forName((String) task.get("url")));
				intent.putExtra("default_intent_key", (String) task.get("desc"));
				page = getLocalActivityManager().startActivity("task" + i, intent).getDecorView();
			} catch (ClassNotFoundException e) {
				TextView missing = new TextView(this);
				missing.setText("任务暂不可用");
				page = missing;
			}
			pages.add(page);
		}
		if (currentTab >= tasks.size())
			currentTab = 0;
		viewPager.setAdapter(new ViewPagerAdapter(pages));
		viewPager.setOnPageChangeListener(new GroupTaskPageListener(this));
		indicator.setTitles(titles, null, currentTab);
		indicator.setListener(this);
		viewPager.setCurrentItem(currentTab);
		fennelinPlatform.setAppActivedListener(new RewardListener(this));
		applySkin();
	}

	private void applySkin() {
		View title = findViewById(R.id.grouptask_title);
		title.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
		((TextView) findViewById(R.id.grouptask_title_text)).setTextColor(SkinManager.getInstance().colors[0]);
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, false));
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, false));
	}

	/** A tab of the indicator was chosen (the indicator passes the new tab first). */
	@Override
	public void onDimensionsChanged(int tab, int previous) {
		if (tab != previous)
			viewPager.setCurrentItem(tab);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton)
			finish();
	}

	@Override
	protected void onDestroy() {
		fennelinPlatform.setAppActivedListener(null);
		super.onDestroy();
	}
}
