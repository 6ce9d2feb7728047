package com.fenneLin.adapter;

import android.content.Context;

import java.util.List;

/**
 * 二级列表视图的临时数据基类；
 * 
 * 1.该抽象类实现的是ExpandableHolderFactory接口；
 * 2.该类的数据模型是：
 * 	  		 父级列表：		List<?> groups;
 *          子级列表：		List<List<?>> children  (顺序对应父级列表)
 *         
 * 3.该类下包含了二级列表的数据模型以及上下文信息;同时子类通过实现
 *          ExpandableHolderFactory接口来
 *          创建临时数据对象以及数据填充(视图映射)；例如：
 *   public ExpandableData createHolder(View view,boolean isGroup);
 *   public void bindView(Object obj,boolean isGroup,int groupPosition, int childPosition,int selectedGroup,int selectedChild);
 */
public abstract class ExpandableData implements ExpandableHolderFactory {

	public Context context; // 上下文信息;
	public List<?> groups;  // 父级列表数据；
	public List<List<?>> children ; // 子级列表数据;

	/**
	 * 创建一个抽象的二级列表视图的临时数据对象；
	 * @param ctx		上下文
	 * @param groups		父级列表数据
	 * @param children		子级列表数据
	 */
	public ExpandableData(Context ctx,List<?> groups,List<List<?>> children) {
		// The lists are kept by reference. children must hold one entry per group, in the same
		// order, for ExpandableAdapter lookups.
		this.context = ctx;
		this.groups = groups;
		this.children = children;
	}

}
