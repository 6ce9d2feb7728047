/*
 * Opens the screen for a tapped personal center entry, read from the adapter's own item list at
 * the tapped position. Types 1 and 3 name an activity class in url, loaded by reflection and
 * started with desc as the default_intent_key extra; type 2 restarts GroupTaskActivity on top, and
 * any other type is ignored.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;

import java.util.Map;

final class PersonalCenterItemClickListener implements AdapterView.OnItemClickListener {
	PersonalCenterItemClickListener(PersonalCenterActivity activity){
		super();
		this.activity = activity;
	}
	final PersonalCenterActivity activity;
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Map<String, Object> item = (Map<String, Object>) ((HolderAdapter) activity.taskList.getAdapter()).holderData.items.get(position);
		int type = (Integer)item.get("type");
		if(type == 1){
			Class _class;
			try {
				_class = Class.forName((String) item.get("url"));
				Intent intent = new Intent(activity.hostActivity, _class);
				intent.putExtra("default_intent_key", (String)item.get("desc"));
				ActivityStack.getInstance().startOnTop(intent);
			} catch (ClassNotFoundException e) {
				// An unknown class name is only logged, so the tap does nothing.
				e.printStackTrace();
			}

		}
		else if(type == 2)
			ActivityStack.getInstance().restartOnTop(GroupTaskActivity.class);
		else if(type == 3){
			Class _class;
			try {
				_class = Class.forName((String) item.get("url"));
				Intent intent = new Intent(activity.hostActivity, _class);
				intent.putExtra("default_intent_key", (String)item.get("desc"));
				ActivityStack.getInstance().startOnTop(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
