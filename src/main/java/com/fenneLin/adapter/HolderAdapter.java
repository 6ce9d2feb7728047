/*
 * General list adapter with two modes, chosen by holderData.usesItemList. In binder mode, each
 * ListItem's viewType selects an ItemBinder class from binderTypes; that class is instantiated by
 * reflection, inflates its own view and is kept in the view's tag. Otherwise one layout is
 * inflated, and holderData.createHolder makes a ViewHolderBase for each view, which bindItem fills
 * after the static mode has been set.
 */
package com.fenneLin.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class HolderAdapter extends BaseAdapter {
	/** 临时数据 */
	public ViewHolderBase holderData = null;
	/** 缺省的布局ID */
	private int layoutRes;
	/** 布局填充器 */
	private LayoutInflater inflater;

	/** 视图类型和绑定器类型的映射 */
	private SparseArray<Class<? extends ItemBinder>> binderTypes;
	
	/**
	 * Copied into the static ViewHolderBase.sMode before each holder bind, so every holder shares
	 * it.
	 */
	public int mode = -1;
	
	public HolderAdapter(ViewHolderBase holderData) {
		this(holderData, 0);
	}

	public HolderAdapter(ViewHolderBase holderData, int layoutId) {
		this.layoutRes = layoutId;
		this.holderData = holderData;
		if (this.holderData != null) {
			// With null data, the inflater stays unset until setHolderData supplies a context.
			inflater = LayoutInflater.from(this.holderData.context);
		}
	}
	
	private ItemBinder createBinder(int viewType) {
		ItemBinder binder = null;
		try {
			// Needs a registered class with an accessible no-argument constructor. A missing key,
			// a null map or a failed instantiation is caught and yields null.
			binder = binderTypes.get(viewType).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return binder;
	}
	
	public final void setBinderTypes(
			SparseArray<Class<? extends ItemBinder>> binderTypes) {
		this.binderTypes = binderTypes;
	}
	
	public final void setHolderData(ViewHolderBase holderData) {
		this.holderData = holderData;
		if (inflater == null) {
			inflater = LayoutInflater.from(this.holderData.context);
		}
	}
	
	public final void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public int getCount() {
		if (holderData.usesItemList) {
			return holderData.itemList != null ? holderData.itemList.size() : 0;
		} else {
			return holderData.items != null ? holderData.items.size() : 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return holderData.usesItemList ? holderData.itemList.get(position)
				: holderData.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return holderData.usesItemList ? holderData.itemList.get(position).viewType
				: 0;
	}

	@Override
	public int getViewTypeCount() {
		// Binder view types must be the keys 0 to size-1 of binderTypes, since the list sizes its
		// view recycling by this count.
		return binderTypes == null ? 1 : binderTypes.size();
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Hidden ListItems stay in the list but are disabled, so they cannot be clicked.
		return holderData.usesItemList ? holderData.itemList.get(position).isVisible() : true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (holderData.usesItemList) {
			int type = getItemViewType(position);
			ListItem item = (ListItem) getItem(position);
			if (convertView == null) {
				ItemBinder loader = createBinder(type);
				if (loader != null) {
					view = loader.createView(inflater, parent);
					loader.bind(item);
					view.setTag(loader);
				} else {
					// Without a binder, the row is an empty plain View.
					view = new View(parent.getContext());
				}
			} else {
				view = convertView;
				ItemBinder loader = (ItemBinder) view.getTag();
				// 如果类型不匹配，创建新的绑定器
				if (loader == null || !loader.getClass().equals(binderTypes.get(type))) {
					loader = createBinder(type);
					if (loader != null) {
						view = loader.createView(inflater, parent);
						loader.bind(item);
						view.setTag(loader);
					}
				} else {
					loader.bind(item);
				}
			}
		} else {
			ViewHolderBase viewHolder;
			if (convertView == null) {
				view = inflater.inflate(this.layoutRes, parent, false);
				viewHolder = holderData.createHolder(view);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolderBase) view.getTag();
			}
			Object item = getItem(position);
			ViewHolderBase.setMode(mode);
			viewHolder.bindItem(position, item);
		}
		return view;
	}
}
