package com.fennelin;

/** 打开页面结果监听器 */
public interface GOPListener {
	/** 打开结果返回
	 * @param openPageResult 打开结果
	 */
	public void oPR(String openPageResult);
}
