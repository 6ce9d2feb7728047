/*
 * Wraps detail.reload() so it runs when, and on the thread where, the holder of this Runnable
 * calls run().
 */
package com.fenneLin.activityComm;

final class DetailReloadRunnable implements Runnable
{
	final Comm_BookCommentDetail detail;
	
	DetailReloadRunnable(Comm_BookCommentDetail detail)
	{
		this.detail = detail;
	}
    public final void run()
     {
    	detail.reload();
     }
}
