// Stand-in for the maker's thread library (com.app.sdk.thread): the owner that a submitted job belongs to.
package com.app.sdk.thread;

public interface TaskCallback {

    void addRunningTask(TaskJob job);
}
