/*
 * Forwards any dialog's dismissal to comment.onPostDialogDismissed(), whichever dialog it was.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class PostCommentDismissListener implements DialogInterface.OnDismissListener
{
	final Comm_PostBookComment comment;
	
	PostCommentDismissListener(Comm_PostBookComment comment)
	{
		this.comment=comment;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		comment.onPostDialogDismissed();
	}
	
}
