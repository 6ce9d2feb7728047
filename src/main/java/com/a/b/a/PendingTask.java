/*
 * Carries one submission through the task pool: runTask runs the owner's execute with the given
 * args. onResult stores the value, frees the job's slot and sends itself as a what 2 message to
 * the owner's handler so the result is delivered on that thread. It then lets the owner start the
 * next waiting task.
 */
package com.a.b.a;

import android.os.Message;

import com.app.sdk.thread.AbstractTask;
import com.app.sdk.thread.TaskJob;

final class PendingTask extends AbstractTask
{
    String name;
    Object[] args;
    DelayedTask timer;
    boolean blocking;
    final TaskQueue owner;
    private boolean active = true;
    private Object result;
    
    PendingTask(TaskQueue aTaskQueue) {
        super();
        this.owner = aTaskQueue;
    }
    
    @Override
    public final Object runTask(final Object... array) {
        return this.owner.execute(array);
    }
    
    @Override
    public final void onResult(final Object result, final TaskJob taskJob) {
        // The job leaves activeTasks before drainPending runs, so the freed slot counts when the
        // next waiting task is resubmitted.
        this.result = result;
        synchronized (this.owner.runningKey) {
            this.owner.activeTasks.remove(taskJob);
        }
        final Message obtainMessage = this.owner.handler.obtainMessage();
        obtainMessage.what = 2;
        obtainMessage.obj = this;
        obtainMessage.sendToTarget();
        this.owner.drainPending(this);
    }
    
    @Override
    public final void onError(final String s) {
        super.onError(s);
        this.owner.onTaskFailed(s);
    }
    
    public final boolean isActive() {
        return this.active;
    }
    
    public final Object getResult() {
        return this.result;
    }
    
    public final String getName() {
        return this.name;
    }
    
    public final Object[] getArgs() {
        return this.args;
    }
}
