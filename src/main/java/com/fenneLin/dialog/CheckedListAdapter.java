/*
 * Binds multi-choice rows with the platform multichoice layout. Rows whose flag in the host's
 * checkedItems is true are marked checked in the host's list view.
 */
package com.fenneLin.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

final class CheckedListAdapter extends ArrayAdapter<CharSequence>
{
	final AlertController host;
	CheckedListAdapter(AlertController  alertController, Context context, CharSequence[] objects) {
		super(context, android.R.layout.select_dialog_multichoice, android.R.id.text1, objects);
		host = alertController;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// Only sets rows checked, never unchecks them; rows past the array's end are left as they
		// are.
		if (host.checkedItems != null && host.checkedItems.length > position && host.checkedItems[position]) {
			host.listView.setItemChecked(position, true);
		}
		return v;
	}
}
