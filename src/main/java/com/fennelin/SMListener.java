package com.fennelin;

/** 短信发送监听器 */
public interface SMListener {
	/** 短信发送结果
	 * @param  result 发送结果
	 */
	public void sMS(long result);
	/** 短信发送失败
	 * @param error 失败原因
	 */
	public void sMF(String error);
}
