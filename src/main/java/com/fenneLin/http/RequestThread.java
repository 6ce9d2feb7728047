/*
 * A serial worker that takes queued HttpRequests one at a time and hands each to
 * HttpClientManager.runTask on this thread.
 */
package com.fenneLin.http;

import com.fenneLin.util.Logger;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

final class RequestThread extends Thread {
	final HttpClientManager manager;
	private HttpRequest currentTask = null;
	
	private LinkedBlockingQueue<HttpRequest> taskQueue = null;
	/**
	 * While false, run skips taking tasks; stopCurrent and cancelTask clear it only while they
	 * run.
	 */
	private boolean running = true;
	
	RequestThread(final HttpClientManager owner)
	{
		super();
		this.manager = owner;
		taskQueue = new LinkedBlockingQueue<HttpRequest>();
	}

	public final void stopCurrent()
	{
		running = false;
		if(currentTask != null) {
			currentTask.abort();
		}
		running = true;
	}
	
	/**
	 * Aborts the running request with this id and removes only the first queued request that
	 * matches.
	 */
	public final void cancelTask(int requestId)
	{
		running = false;
		if(currentTask != null) {
			if(currentTask.getPriority() == requestId) {
				currentTask.abort();
			}
		}
		Iterator<HttpRequest> it = taskQueue.iterator();
		while(it.hasNext()) {
			HttpRequest task = it.next();
			if(task.getPriority() == requestId) {
				it.remove();
				break;
			}
		}
		running = true;
	}
	
	/**
	 * With clear set, pending requests are dropped and the running one is aborted before the new
	 * request is queued.
	 */
	public final void addTask(HttpRequest request, boolean clear)
	{
		if(clear) {
			taskQueue.clear();
			if(currentTask != null) {
				currentTask.abort();
			}
		}
		try {
			taskQueue.put(request);
		}catch(InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final void run() {
		while(true) {
			if(running) {
				try {
					// Blocks until a request arrives; because the queue is unbounded, the put in
					// addTask does not wait.
					currentTask = taskQueue.take();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(currentTask != null) {
					// a request with Integer.MAX_VALUE as id ends the thread
					if (currentTask.getPriority() == Integer.MAX_VALUE) {
						Logger.logWithCaller("Requst thread will exit");
						break;
					}
					this.manager.runTask(currentTask);
				}
				currentTask = null;
			}
		}
	}
}
