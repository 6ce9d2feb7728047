/*
 * Handles clicks in a single-choice list by moving the selection to the clicked row. It reports
 * the item and its flag to the host's listener.
 */
package com.fenneLin.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class SingleChoiceItemClickListener implements OnItemClickListener
{
	final AlertController  host;
	SingleChoiceItemClickListener(AlertController host)
	{
		this.host = host;
	}
	public void onItemClick(AdapterView<?> adapterView, View parent, int position, long id)
	{
		boolean data = false;
		if (host.checkedItems != null && host.checkedItems.length > position)
		{
			host.checkedItems[host.extraFlag] = false;
			// The old selection is cleared before the toggle, so clicking it again keeps it
			// selected: with extraFlag 1, clicking 1 sets false then toggles to true. Clicking 4
			// clears 1 and turns 4 on.
			host.checkedItems[position] = !host.checkedItems[position];
			host.extraFlag = position;
			data = host.checkedItems[position];
		}
		Object[] data1 = {host.items[position], data};
		if (host.buttonListener != null)
			host.buttonListener.onListItemClick(host.handler.getDialog(), host.handler.getData(), data1, position);
	}
	
}
