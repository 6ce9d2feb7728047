package com.fenneLin.util;

public interface TaskCallback
{
	/**
	 * 该方法要在后台任务中执行
	 * @param params 传入的参数
	 * @return 任何对象
	 */
	Object runInBackground(Object... params);
	/**
	 * 该方法可以用runInBackground的返回结果直接操作UI
	 * @param result runInBackground的返回结果
	 * @param cancelled 是否被中断
	 */
	void onResult(Object result, boolean cancelled);
	/**
	 * Receives the values passed to publishUpdate, on the UI thread.
	 */
	void onProgress(Object... results);
}
