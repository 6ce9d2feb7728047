// Stand-in for the maker's thread library (com.app.sdk.thread): one submitted task, named, cancellable, and able to take a delivered value.
package com.app.sdk.thread;

import java.util.concurrent.Future;

public final class TaskJob {
    private String name;
    volatile Future<?> future;
    private volatile Object delivered;

    TaskJob(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void cancel() {
        if (future != null) {
            future.cancel(true);
        }
        TaskPool.getInstance().forget(this);
    }

    public void deliver(Object value) {
        delivered = value;
    }

    public Object getDelivered() {
        return delivered;
    }
}
