/*
 * When message code 1 arrives, runs onBooksLoaded on the thread whose Looper this Handler was
 * created on; other codes are ignored.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;

final class PostCommentHandler extends Handler 
{
	final Comm_PostBookComment comment;
	PostCommentHandler(Comm_PostBookComment comment)
	{
		this.comment=comment;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		if(msg.what==1)
		{
			comment.onBooksLoaded();
		}	     
	}
}
