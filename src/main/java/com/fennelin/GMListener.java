package com.fennelin;

/** 数量加载监听器 */
public interface GMListener {
	/** 数量加载成功
	 * @param money 当前数量
	 */
	public void gMS(long money);
	/** 数量加载失败
	 * @param  error 错误信息
	 */
	public void gMF(String error);
}
