/*
 * A repeatable Runnable: when it runs on its owner's handler, it submits a queue task with its tag
 * and args. After each result the handler calls tick, which reposts it while count stays below
 * repeatLimit and otherwise unregisters it from the owner.
 */
package com.a.b.a;

final class DelayedTask implements Runnable
{
    private Object[] args;
    private boolean stopped;
    private boolean cancelled;
    int delayMillis;
    String tag;
    final TaskQueue owner;
    private int count;
    private int repeatLimit;
    
    public DelayedTask(final TaskQueue owner, final String tag, final Object... args) {
        super();
        this.owner = owner;
        this.tag = tag;
        this.args = args;
    }
    
    /**
     * Setting the flag first makes any tick still waiting return early; the owner then drops the
     * posted callback and the timer's list entry.
     */
    public final void cancel() {
        this.cancelled = true;
        this.owner.cancelTimer(this);
    }
    
    public final void setDelay(final int delayMillis) {
        this.delayMillis = delayMillis;
    }
    
    public final void tick() {
        if (this.stopped || this.cancelled) {
            return;
        }
        ++this.count;
        if (this.count < this.repeatLimit) {
            this.owner.handler.postDelayed(this, this.delayMillis);
            return;
        }
        this.owner.cancelTimer(this);
    }
    
    @Override
    public final void run() {
        this.owner.startTask(this.tag, this, this.args);
    }
}
