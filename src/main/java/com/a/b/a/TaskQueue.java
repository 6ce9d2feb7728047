/*
 * Base for a named-task queue that runs the subclass's execute on the shared TaskPool, capped at
 * maxConcurrent running jobs. submitTask either hands a PendingTask to the pool and records the
 * returned job in activeTasks, or, when the cap is reached, parks it in pendingQueue. Each
 * finished task frees its slot and calls drainPending, which resubmits the oldest waiting task.
 * Delayed and repeating work uses DelayedTask timers posted on the handler and listed in
 * scheduledTimers. Per-instance string locks guard the shared lists, and results and progress
 * reach the overridable hooks on the handler's thread.
 */
package com.a.b.a;

import android.os.Handler;
import android.os.Message;

import com.app.sdk.log.Logger;
import com.app.sdk.thread.TaskCallback;
import com.app.sdk.thread.TaskJob;
import com.app.sdk.thread.TaskPool;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class TaskQueue implements TaskCallback {
    private final int stateOne;
    private final int stateTwo;
    private String waitingKey;
    private String postKey;
    String runningKey;
    ConcurrentLinkedQueue<TaskJob> activeTasks;
    private int maxConcurrent;
    private boolean queueWhenFull;
    private LinkedList<PendingTask> pendingQueue;
    private ConcurrentLinkedQueue<DelayedTask> scheduledTimers;
    Handler handler;

    public TaskQueue() {
        this(Integer.MAX_VALUE);
    }

    public TaskQueue(int maxJobs) {
        this.stateOne = 1;
        this.stateTwo = 2;
        this.waitingKey = "";
        this.postKey = "";
        this.runningKey = "";
        this.queueWhenFull = true;
        this.maxConcurrent = maxJobs;
        // Each key is a separate String built by runtime concatenation, so instances do not share
        // a lock; with a hash code of 12345 the keys are "12345WAITING", "12345_POST" and
        // "12345_RUNNING".
        this.waitingKey = String.valueOf(String.valueOf(hashCode())) + "WAITING";
        this.postKey = String.valueOf(String.valueOf(hashCode())) + "_POST";
        this.runningKey = String.valueOf(String.valueOf(hashCode())) + "_RUNNING";
        // Handler() binds to the looper of the thread constructing the queue, so the result and
        // progress hooks run on that thread.
        this.handler = new TaskHandler(this);
        this.activeTasks = new ConcurrentLinkedQueue<TaskJob>();
        this.pendingQueue = new LinkedList<PendingTask>();
        this.scheduledTimers = new ConcurrentLinkedQueue<DelayedTask>();
    }

    /**
     * Entry point for a fired DelayedTask: it submits without the duplicate-name check and links
     * the timer so its tick runs after the result.
     */
    String startTask(String s, DelayedTask delayedTask, Object... array) {
        return this.submitTask(s, true, delayedTask, array);
    }

    /**
     * Returns the task name even when the submission is queued, rejected or throws.
     */
    private synchronized String submitTask(String s, boolean b, DelayedTask delayedTask, Object... array) {
        this.beforeStart();
        PendingTask pendingTask = new PendingTask(this);
        // The name is never null here, which the name comparisons in removePending rely on.
        String name = s != null ? s : String.valueOf(pendingTask.hashCode());
        pendingTask.timer = delayedTask;
        pendingTask.blocking = b;
        pendingTask.name = name;
        try {
            // A slot is free while activeTasks holds fewer jobs than maxConcurrent; with the
            // default of Integer.MAX_VALUE this branch is taken in practice.
            if (this.activeTasks.size() < this.maxConcurrent) {
                if (!b) {
                    // skip when a task with this name is already known
                    if (this.findQueued(name) == null && TaskPool.getInstance().find(name) == null) {
                        TaskJob addTask = TaskPool.getInstance().submit(name, pendingTask, this, array);
                        // A null job from the pool is reported through onTaskError and nothing is
                        // recorded.
                        if (addTask != null) {
                            addTask.setName(name);
                            this.activeTasks.add(addTask);
                        } else {
                            this.onTaskError(name, array);
                        }
                    }
                } else {
                    TaskJob addTask2 = TaskPool.getInstance().submit(name, pendingTask, this, array);
                    if (addTask2 != null) {
                        addTask2.setName(name);
                        this.activeTasks.add(addTask2);
                    } else {
                        this.onTaskError(name, array);
                    }
                }
            } else {
                if (this.queueWhenFull) {
                    // Args are kept only on queued tasks, since drainPending needs them to
                    // resubmit; onTaskError below runs for every task that finds the queue full,
                    // whether queued or not.
                    pendingTask.args = array;
                    synchronized (this.waitingKey) {
                        this.pendingQueue.add(pendingTask);
                    }
                }
                this.onTaskError(name, array);
            }
        } catch (Exception ex) {
            Logger.error(this, ex);
        }
        return name;
    }

    /**
     * Called from PendingTask.onResult after its job left activeTasks. Example: maxConcurrent 2,
     * two running and one waiting; when one finishes, activeTasks drops to 1, the waiting head is
     * removed and resubmitted, filling the slot again. A waiting task that carries a timer is
     * instead reposted after its delay.
     */
    synchronized void drainPending(PendingTask pendingTask) {
        synchronized (this.waitingKey) {
            if (this.pendingQueue.size() > 0 && this.queueWhenFull) {
                PendingTask pendingTask2 = this.pendingQueue.remove(0);
                if (pendingTask2.timer == null) {
                    this.submitTask(pendingTask2.name, pendingTask2.blocking, pendingTask2.timer, pendingTask2.args);
                } else {
                    this.postTimer(pendingTask2.timer);
                }
                // onTaskFinished receives the dequeued task's name and args, not those of the task
                // that just completed.
                this.onTaskFinished(pendingTask2.name, pendingTask2.args);
            }
            if (!this.queueWhenFull) {
                // onCancelled receives the args of the task that just completed.
                this.onCancelled(pendingTask.getArgs());
            }
        }
    }

    private void scheduleTimer(DelayedTask delayedTask) {
        synchronized (this.postKey) {
            this.scheduledTimers.add(delayedTask);
        }
    }

    /**
     * Reached both from DelayedTask.cancel and when a repeating timer reaches its limit; removing
     * the callback stops a run already waiting on the handler.
     */
    void cancelTimer(DelayedTask delayedTask) {
        synchronized (this.postKey) {
            this.handler.removeCallbacks(delayedTask);
            this.scheduledTimers.remove(delayedTask);
        }
    }

    private String postTimer(DelayedTask delayedTask) {
        this.handler.postDelayed(delayedTask, delayedTask.delayMillis);
        return delayedTask.tag;
    }

    /**
     * Returns the first timer whose tag equals the name, or null.
     */
    private DelayedTask findTimer(String s) {
        synchronized (this.postKey) {
            for (DelayedTask delayedTask : this.scheduledTimers) {
                if (delayedTask.tag.equals(s)) {
                    return delayedTask;
                }
            }
        }
        return null;
    }

    /**
     * Each cancel calls back into cancelTimer and removes its entry mid-iteration; the
     * ConcurrentLinkedQueue iterator is weakly consistent, so no ConcurrentModificationException
     * is thrown, and the postKey monitor is reentrant for the nested lock.
     */
    private void cancelAllTimers() {
        synchronized (this.postKey) {
            for (DelayedTask delayedTask : this.scheduledTimers) {
                delayedTask.cancel();
            }
        }
    }

    /**
     * Matches active jobs by the name set in submitTask; jobs added through addRunningTask match
     * only if they carry a name.
     */
    private TaskJob findQueued(String s) {
        synchronized (this.activeTasks) {
            for (TaskJob taskJob : this.activeTasks) {
                if (taskJob.getName() != null && taskJob.getName().equals(s)) {
                    return taskJob;
                }
            }
        }
        return null;
    }

    public String start() {
        return this.startWith(null, true);
    }

    public String startWith(String s, boolean b, Object... array) {
        return this.submitTask(s, b, null, array);
    }

    public String startNamed(String s, Object... array) {
        return this.startWith(s, true, array);
    }

    /**
     * Ignored unless the value is positive and no job is active; for example, a call while one job
     * runs leaves the cap unchanged.
     */
    public synchronized void setMaxConcurrent(int maxConcurrent) {
        if (maxConcurrent > 0) {
            if (this.activeTasks.size() == 0) {
                this.maxConcurrent = maxConcurrent;
            }
        }
    }

    /**
     * Listing the timer in scheduledTimers lets findTimer, cancelNamed and cancelAll reach it;
     * when it fires, run submits through startTask with the timer attached.
     */
    public void postDelayedTask(int delayMillis, String tag, Object... args) {
        DelayedTask delayedTask = new DelayedTask(this, tag, args);
        delayedTask.setDelay(delayMillis);
        this.handler.postDelayed(delayedTask, delayMillis);
        this.scheduleTimer(delayedTask);
    }

    @Override
    public synchronized void addRunningTask(TaskJob taskJob) {
        this.activeTasks.add(taskJob);
    }

    public void onResult(Object result, String name) {}

    /**
     * Hands the args to onProgress on the handler's thread.
     */
    public final void sendMessage(Object... array) {
        Message obtainMessage = this.handler.obtainMessage();
        obtainMessage.what = 1;
        obtainMessage.obj = array;
        obtainMessage.sendToTarget();
    }

    /**
     * Each name cancels both its active job and its timer; a name with neither is skipped, and
     * entries in pendingQueue are not touched.
     */
    public void cancelNamed(String... array) {
        synchronized (this.runningKey) {
            for (String s : array) {
                TaskJob taskJob = this.findQueued(s);
                if (taskJob != null) {
                    taskJob.cancel();
                }
                DelayedTask timer = this.findTimer(s);
                if (timer == null) {
                    continue;
                }
                timer.cancel();
            }
        }
    }

    /**
     * True if the name matches an active job, a job the pool knows, a timer, or a waiting entry;
     * the checks stop at the first hit.
     */
    public synchronized boolean isTaskPending(String s) {
        boolean b = true;
        if (this.findQueued(s) == null && TaskPool.getInstance().find(s) == null && this.findTimer(s) == null) {
            b = this.hasPendingTask(s);
        }
        return b;
    }

    /**
     * Returns false when no active job has the name.
     */
    public synchronized boolean deliverToTask(String s, Object o) {
        TaskJob queued = this.findQueued(s);
        boolean b = false;
        if (queued != null) {
            queued.deliver(o);
            b = true;
        }
        return b;
    }

    public abstract Object execute(Object... p0);

    /**
     * Jobs are only asked to cancel; activeTasks itself is not cleared here.
     */
    public void cancelAll() {
        synchronized (this.runningKey) {
            for (TaskJob taskJob : this.activeTasks) {
                taskJob.cancel();
            }
        }
        this.cancelAllTimers();
    }

    public void onTaskError(String s, Object... array) {}

    /**
     * A null name yields false.
     */
    public boolean hasPendingTask(String s) {
        synchronized (this.waitingKey) {
            if (s != null) {
                for (final PendingTask next : this.pendingQueue) {
                    if (next.getName() != null && next.getName().equals(s)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Each waiting name is also removed from the pool before the list is emptied.
     */
    public void clearPending() {
        synchronized (this.waitingKey) {
            for (final PendingTask next : this.pendingQueue) {
                TaskPool.getInstance().remove(next.getName());
            }
            this.pendingQueue.clear();
        }
    }

    public void removePending(String s) {
        synchronized (this.waitingKey) {
            for (final PendingTask next : this.pendingQueue) {
                if (next.name.equals(s)) {
                    TaskPool.getInstance().remove(next.getName());
                    // The break is required: removing from the LinkedList inside the for-each
                    // would make the next iteration throw ConcurrentModificationException; only
                    // the first match is removed.
                    this.pendingQueue.remove(next);
                    break;
                }
            }
        }
    }

    public void onTaskFinished(String s, Object... array) {}

    public synchronized void onCancelled(Object... array) {}

    /**
     * Runs at the start of every submitTask, including resubmits from drainPending and fired
     * timers.
     */
    public void beforeStart() {}

    public void onTaskFailed(String s) {}

    public void onProgress(Object... array) {}
}
