/*
 * Clears the owner's importDialog reference when that dialog is dismissed, so the Bookshelf no
 * longer holds it.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener
{
	final Bookshelf owner;
	DialogDismissListener(Bookshelf owner)
	{
		this.owner = owner;
	}
	@Override
	public void onDismiss(DialogInterface dialogInterface)
	{
		owner.importDialog = null;
	}
}
