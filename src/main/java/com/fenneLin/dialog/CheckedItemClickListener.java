/*
 * Handles clicks in a multi-choice list by flipping the clicked row's flag in the host's
 * checkedItems. It then reports the item and its new state to the host's listener.
 */
package com.fenneLin.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class CheckedItemClickListener implements OnItemClickListener
{
	final AlertController  host;
	CheckedItemClickListener(AlertController host)
	{
		this.host = host;
	}
	public void onItemClick(AdapterView<?> adapterView, View parent, int position, long id)
	{
		// Stays false when there is no flag array or it is shorter than the list.
		boolean data = false;
		if (host.checkedItems != null && host.checkedItems.length > position)
		{
			host.checkedItems[position] = !host.checkedItems[position];
			data = host.checkedItems[position];
		}
		// Payload is {item text, new flag}; clicking unchecked row 2 sends {items[2], true}.
		Object[] data1 = {host.items[position], data};
		if (host.buttonListener != null)
			host.buttonListener.onListItemClick(host.handler.getDialog(), host.handler.getData(), data1, position);
	}
	
}
