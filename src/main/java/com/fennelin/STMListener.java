/*
 * Callback pair for a send outcome, with a result value on success.
 */
package com.fennelin;

// 短信发送监听器
public interface STMListener {
	public void sTMS(String callbackMsg, long result);
	public void sTMF(String callbackMsg);
}
