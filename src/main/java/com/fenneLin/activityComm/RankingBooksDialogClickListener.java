/*
 * Dismisses the dialog given at construction when any item in its list is tapped, whatever the
 * position.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

final class RankingBooksDialogClickListener implements AdapterView.OnItemClickListener {
	final Cnet_BsRankingBooks owner;

	/**
	 * Held so that the click handler can dismiss this dialog without looking it up.
	 */
	private final Dialog dialog;

	RankingBooksDialogClickListener(Cnet_BsRankingBooks cnet_bsrankingbooks, Dialog dialog) {
		owner = cnet_bsrankingbooks;
		this.dialog = dialog;
	}

	public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		dialog.dismiss();
	}
}
