/*
 * Lets the Menu key dismiss the dialog it is attached to. It returns false for every key, Menu
 * included, so the event is never reported as consumed.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class RankingBooksKeyListener implements DialogInterface.OnKeyListener {
	final Cnet_BsRankingBooks owner;

	RankingBooksKeyListener(Cnet_BsRankingBooks cnet_bsrankingbooks) {
		owner = cnet_bsrankingbooks;
	}

	public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
		if (i == KeyEvent.KEYCODE_MENU)
	            dialoginterface.dismiss();
	        return false;
	}
	
}
