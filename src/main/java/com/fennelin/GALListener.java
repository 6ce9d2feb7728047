package com.fennelin;

import java.util.List;

/** 列表加载监听器 */
public interface GALListener {
	/** 列表加载成功
	 * @param adList 获得的列表
	 */
	public void gALS(List adList);
	/** 列表加载失败
	 * @param errorMsg 失败信息
	 */
	public void gALF(String errorMsg);
}
