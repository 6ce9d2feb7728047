/*
 * Runs message handling for a subclass on a Looper and reports back through a Handler given with
 * setHandler. A worker starts either with start(), which binds its WorkerHandler to the calling
 * thread's Looper, or as a thread body via run(), which prepares a new Looper and loops until
 * quit. Messages sent to worker reach handleMessage, except the quit code, which WorkerHandler
 * routes to quit2 to clear running and the worker handler.
 */
package com.fenneLin.background;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** 
 * 处理器基类实现
 */
public abstract class LooperWorker implements Runnable {
	
	/**
	 * 主/UI线程消息队列句柄
	 */
	protected Handler handler;

	/**
	 * 当前线程消息队列句柄
	 */
	protected WorkerHandler worker;

	/**
	 * 当前线程状态
	 */
	protected boolean running = false;
	
	/**
	 * 回调接口
	 */
	private WorkerCallback callback;
	
	public LooperWorker() {
	}

	/**
	 * 初始化队列句柄
	 * @param quitOnStop 线程停止时是否调用quit
	 */
	private final void initWorker(boolean quitOnStop) {
		
		// quitOnStop tells quit2 whether to stop the Looper; only run(), which owns its Looper,
		// passes true.
		this.worker = new WorkerHandler(quitOnStop, this);
		this.running = true;
		if (this.callback != null) {
			WorkerCallback callback = this.callback;
		}
	}
	
	/**
	 * 绑定主/UI线程消息队列句柄
	 * @param handler 主/UI线程消息队列句柄
	 */
	public final void setHandler(Handler handler) {

		this.handler = handler;
	}

	/**
	 * 消息回调处理方法，由子类实现
	 * @param msg 消息对象
	 */
	protected abstract void handleMessage(Message msg);
	
	/**
	 * 发送终止线程请求消息
	 */
	public void requestQuit() {

		Message msg = Message.obtain();
		// Reserved code that WorkerHandler intercepts instead of passing to handleMessage, so
		// subclass message codes must avoid it.
		msg.what = -53616;
		this.worker.sendMessage(msg);
	}
	
	/**
	 * 在调用线程上初始化队列句柄
	 */
	public final void start() {

		// Passing false means quitting never stops the caller's Looper, which the worker did not
		// create.
		initWorker(false);
	}
	
	/**
	 * 终止线程实现，内部调用
	 */
	protected final void quit2() {
		if (this.worker.quitOnStop) {
			Looper.myLooper().quit();
		}
		this.running = false;
		// Sending through worker needs another start() after this; running stays false until then.
		this.worker = null;
		if (this.callback != null) {
			WorkerCallback callback = this.callback;
		}
	}
	
	@Override
	public void run() {
		// prepare must come before the WorkerHandler is created so the handler binds to this
		// thread's Looper; loop() blocks until quit2 stops it.
		Looper.prepare();
		initWorker(true);
		Looper.loop();
	}

}
