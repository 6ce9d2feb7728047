// Stand-in for the maker's thread library (com.app.sdk.thread): a unit of work that TaskPool runs on a worker thread.
package com.app.sdk.thread;

public abstract class AbstractTask {

    public abstract Object runTask(Object... args);

    public abstract void onResult(Object result, TaskJob job);

    public void onError(String name) {
    }
}
