/*
 * Contract that ExpandableAdapter uses: createHolder builds a holder for a new group or child
 * view, and bindView fills it.
 */
package com.fenneLin.adapter;

import android.view.View;

interface ExpandableHolderFactory {

	public void bindView(Object obj,boolean isGroup,int groupPosition, int childPosition,int selectedGroup,int selectedChild);

	/**
	 * 创建列表项临时数据对象
	 * 
	 * @param v
	 *            列表项根视图
	 * @return 临时数据对象
	 */
	public ExpandableData createHolder(View v, boolean isGroup);
}
