package com.fennelin;

/** 获取号码监听器 */
public interface GTMListener {
	/** 获取成功
	 * @param number 号码
	 * @param content 内容
	 */
	public void gTMS(String number, long content);
	/** 获取失败
	 * @param error 失败原因
	 */
	public void gTMF(String error);
}
