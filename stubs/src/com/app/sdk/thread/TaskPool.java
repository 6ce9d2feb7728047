// Stand-in for the maker's thread library (com.app.sdk.thread): runs named tasks on a thread pool and hands each result to its task.
package com.app.sdk.thread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskPool {
    private static final TaskPool INSTANCE = new TaskPool();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, TaskJob> jobs = new ConcurrentHashMap<String, TaskJob>();

    public static TaskPool getInstance() {
        return INSTANCE;
    }

    public TaskJob find(String name) {
        return name == null ? null : jobs.get(name);
    }

    public TaskJob submit(final String name, final AbstractTask task, TaskCallback callback, final Object... args) {
        final TaskJob job = new TaskJob(name);
        jobs.put(name, job);
        job.future = executor.submit(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = task.runTask(args);
                } catch (RuntimeException e) {
                    forget(job);
                    task.onError(job.getName());
                    return;
                }
                forget(job);
                task.onResult(result, job);
            }
        });
        return job;
    }

    public void remove(String name) {
        if (name != null) {
            TaskJob job = jobs.remove(name);
            if (job != null && job.future != null) {
                job.future.cancel(true);
            }
        }
    }

    void forget(TaskJob job) {
        jobs.remove(job.getName(), job);
    }
}
