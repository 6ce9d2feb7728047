/*
 * Dismiss listener for a Cnet_BsRankingBooks dialog; onDismiss takes no action.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class RankingBooksDismissListener implements DialogInterface.OnDismissListener {
	final Cnet_BsRankingBooks owner;

	RankingBooksDismissListener(Cnet_BsRankingBooks cnet_bsrankingbooks) {
		owner = cnet_bsrankingbooks;
	}

	public final void onDismiss(DialogInterface dialoginterface) {
		
	}
}
