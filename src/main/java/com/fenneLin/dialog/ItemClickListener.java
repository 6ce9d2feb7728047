/*
 * Handles clicks in a plain list by passing the clicked item's text and position to the host's
 * listener, with no check state involved.
 */
package com.fenneLin.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class ItemClickListener implements OnItemClickListener
{
	final AlertController  host;
	ItemClickListener(AlertController host)
	{
		this.host = host;
	}
	public void onItemClick(AdapterView<?> adapterView, View parent, int position, long id)
	{
		if (host.buttonListener != null)
			host.buttonListener.onListItemClick(host.handler.getDialog(), host.handler.getData(), host.items[position], position);
	}
	
}
