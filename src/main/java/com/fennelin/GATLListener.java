package com.fennelin;

import java.util.List;

/** 标签列表加载监听器 */
public interface GATLListener {
	/** 标签列表加载成功
	 * @param tabsList 标签列表
	 */
	public void gALS(List tabsList);
	/** 标签列表加载失败
	 * @param  error 错误信息
	 */
	public void gALF(String error);
}
