package com.fenneLin.adapter;

import android.view.View;

interface HolderFactory {

	/**
	 * Called on the per-view holder that createHolder returned, not on the factory instance.
	 */
	public void bindItem(int position, Object item);

	/**
	 * 创建列表项临时数据对象
	 * 
	 * @param v
	 *            列表项根视图
	 * @return 临时数据对象
	 */
	public ViewHolderBase createHolder(View v);
}
