/*
 * Runs read-log uploads on a worker thread from delayed what-0 messages whose arg1 selects the
 * work. stop and cancel drop queued messages.
 */
package com.fenneLin.background;

import android.os.Message;

import com.fenneLin.stats.Analytics;
import com.fenneLin.syn.InforSynHelper;

public final class ReadLogCommitTask extends LooperWorker {
	@Override
	protected final void handleMessage(Message msg) {
		if (msg.what == 0) {
			switch(msg.arg1) {
			// 0 commits the book read log and falls through to also upload through Analytics, 2
			// only uploads, and 1 only commits.
			case 0:
				InforSynHelper.getInstance().commitBookReadLog();
				// fall through
			case 2:
				Analytics.getInstance().uploadReadLog();
				break;
			case 1:
				InforSynHelper.getInstance().commitBookReadLog();
				break;
			}
        }
	}

	public final void stop() {
		worker.removeMessages(0);
		requestQuit();
	}
	
	public final void cancel() {
		worker.removeMessages(0);
	}
	
	public final void schedule(long delay,int network) {
    	Message msg = Message.obtain();
    	msg.what = 0;
    	msg.arg1 = network;
        worker.sendMessageDelayed(msg, delay);
    }
}
