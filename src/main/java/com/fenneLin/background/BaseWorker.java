/*
 * Base for classes that receive messages through a WeakMessageHandler: the handler is created with
 * the object, and bindListener chooses the MessageListener it forwards to.
 */
package com.fenneLin.background;

/** 
 * 处理器基类实现
 */
public abstract class BaseWorker implements BackgroundListener {
	
	/**
	 * 主/UI线程消息队列句柄
	 */
	protected WeakMessageHandler handler = new WeakMessageHandler();
	
	protected BaseWorker() {
	}
	
	/**
	 * Default returns null; a subclass that needs a result overrides it.
	 */
	public Object process(Object... state)
	{
	    return null;
	};
	
	/**
	 * Binding again replaces the earlier listener, because the handler holds a single weak
	 * reference.
	 */
	public final void bindListener(MessageListener listener) {
		this.handler.bind(listener);
	}

}
