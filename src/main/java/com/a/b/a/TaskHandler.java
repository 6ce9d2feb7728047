/*
 * Dispatches queue messages on the handler's thread. What 1 carries an Object[] for onProgress.
 * What 2 carries a PendingTask, whose result goes to onResult before its timer, if any, is ticked
 * for a repeat.
 */
package com.a.b.a;

import android.os.Handler;
import android.os.Message;

final class TaskHandler extends Handler
{
    final TaskQueue owner;
    
    TaskHandler(final TaskQueue aTaskQueue) {
        super();
        this.owner = aTaskQueue;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        super.handleMessage(message);
        if (message.what == 1) {
            this.owner.onProgress((Object[])message.obj);
            return;
        }
        if (message.what == 2) {
            final PendingTask pendingTask = (PendingTask)message.obj;
            if (pendingTask.isActive()) {
                this.owner.onResult(pendingTask.getResult(), pendingTask.getName());
            }
            if (pendingTask.timer != null) {
                pendingTask.timer.tick();
            }
        }
    }
}
