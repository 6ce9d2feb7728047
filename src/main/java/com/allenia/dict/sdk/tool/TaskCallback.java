/*
 * Receives a DataTask outcome, chosen by the result's success flag, along with its action code.
 */
package com.allenia.dict.sdk.tool;

/**
 * 海词层异步任务回调接口
 */
public interface TaskCallback {

	void onSuccess(int action, TaskResult result);
	
	void onFailure(int action, TaskResult result);
}
