/*
 * Binds personal center entries, each a map with type, name and desc, choosing an icon by type and
 * applying skin colours. The instance made with context and items serves as the factory;
 * createHolder builds per-row instances that hold the views, making the icon oval once when the
 * row is created.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightImageView;

import java.util.List;
import java.util.Map;

public final class PersonalCenterAdapter extends ViewHolderBase {
	private PersonalCenterAdapter(PersonalCenterActivity a){
		super(null, null);
		this.activity = a;
	}
	public PersonalCenterAdapter(PersonalCenterActivity a,Context context, List<Map<String, Object>> items){
		super(context, items);
		this.activity = a;
	}
	final PersonalCenterActivity activity;
	@Override
	public ViewHolderBase createHolder(View view) {
		PersonalCenterAdapter holder = new PersonalCenterAdapter(activity);
		holder.icon = (AutoNightImageView) view.findViewById(R.id.task_icon);
		holder.icon.setOval();
		holder.nameText = (TextView) view.findViewById(R.id.task_name);
		holder.descText = (TextView) view.findViewById(R.id.task_desc);
		return holder;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindItem(int position, Object item) {
		Map<String, Object> rowData = (Map<String, Object>) item;
		// type must be an Integer; only 1, 2 and 3 set an icon, and other values leave the icon as
		// it was.
		int type = (Integer) rowData.get("type");
		if(type == 1)
			icon.setImageResource(R.drawable.card);
		else if(type == 2)
			icon.setImageResource(R.drawable.my_bookshell);
		else if(type == 3)
			icon.setImageResource(R.drawable.download);
		nameText.setTextColor(SkinManager.getInstance().colors[2]);
		nameText.setText((CharSequence) rowData.get("name"));
		descText.setTextColor(SkinManager.getInstance().colors[3]);
		descText.setText((CharSequence) rowData.get("desc"));
	}

	private AutoNightImageView icon;
	private TextView nameText, descText;

}
