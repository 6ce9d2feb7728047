/*
 * Reacts to message 10 by hiding the loading view and refreshing the book list adapter; every
 * other message is ignored.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 书籍列表的消息接收处理器
 * */
final class MyBooksHandler extends Handler {

	/**
	 * 持有的activity的弱引用
	 */
	private WeakReference<MyBooksActivity> activityRef;

	/**
	 * 构造函数，持有activity的弱引用
	 * @param activity 要持有引用的activity
	 */
	public MyBooksHandler(MyBooksActivity activity) {
		activityRef = new WeakReference<MyBooksActivity>(activity);
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			MyBooksActivity activity = activityRef.get();
			// If the activity has already been collected, the message is dropped instead of
			// touching a dead screen.
			if(activity==null) break;
			activity.dismissLoading();
			activity.refreshAdapter();
			break;
		default:
			break;
		}
	}

}
