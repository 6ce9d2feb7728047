/*
 * Handler through which a LooperWorker receives its own messages: the reserved quit code calls
 * quit2, and any other code goes to the worker's handleMessage. It holds the worker weakly, so
 * messages for a collected worker are dropped, and quitOnStop records whether quit2 should stop
 * the Looper.
 */
package com.fenneLin.background;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WorkerHandler extends Handler {

	boolean quitOnStop;
	
	private WeakReference<LooperWorker> owner;
	
	public WorkerHandler(boolean quitOnStop, LooperWorker worker) {
		this.quitOnStop = quitOnStop;
		this.owner = new WeakReference<LooperWorker>(worker);
	}

	@Override
	public final void handleMessage(Message msg) {

		LooperWorker worker = this.owner.get();
		if (worker != null) {
			switch (msg.what) {

			case -53616: {
				worker.quit2();
				break;
			}

			default: {
				worker.handleMessage(msg);
			}
			}
		}
	}
	
	@Override
	public final void dispatchMessage(Message msg) {
		
		super.dispatchMessage(msg);
	}
	
	@Override
	public final boolean sendMessageAtTime(Message msg, long uptimeMillis) {
		
		return super.sendMessageAtTime(msg, uptimeMillis);
	}
}
