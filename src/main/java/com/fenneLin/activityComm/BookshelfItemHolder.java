/*
 * Row holder for the bookshelf manager list; it also handles the row's buttons. Each row is a Map
 * with name, extinfo, id and visible keys. bindItem shows these values, stores the visibility
 * state in the icon's tag, and attaches an action bar only to the row at manager.selectedIndex.
 * onClick either flips the visibility tag and writes the new state to both the row map and the
 * Bookshelf singleton, or passes an action view's tag to the manager as a shelf id.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.util.SkinManager;

import java.util.List;
import java.util.Map;

final class BookshelfItemHolder extends ViewHolderBase implements
		View.OnClickListener {
	final BookshelfManager manager;
	private TextView nameView;
	private TextView extInfoView;
	private ImageView visibilityIcon;

	private BookshelfItemHolder(final BookshelfManager b) {
		super(null, null);
		manager=b;
	}

	public BookshelfItemHolder(final BookshelfManager b, Context context,
			List items) {
		super(context, items);
		manager = b;
	}

	@Override
	public final ViewHolderBase createHolder(final View v) {
		final BookshelfItemHolder h = new BookshelfItemHolder(manager);
		h.nameView = (TextView) v.findViewById(R.id.bookshelf_shelf_name);			
		h.nameView.setTextColor(SkinManager.getInstance().colors[2]);
		h.extInfoView=(TextView) v.findViewById(R.id.bookshelf_shelf_newItem);
		h.extInfoView.setTextColor(SkinManager.getInstance().colors[3]);
		h.visibilityIcon = (ImageView) v
				.findViewById(R.id.bookshelf_manager_shelf_visibility);
		// The prototype holder is the listener for every row's icon, so onClick must find the row
		// again from the clicked view.
		h.visibilityIcon.setOnClickListener(this);
		return h;
	}
	
	

	@Override
	public final void bindItem(int position, final Object d) {
		final Map m = (Map) d;
		nameView.setText((String) m.get("name"));
		extInfoView.setText((String) m.get("extinfo"));
		final int id = (Integer) m.get("id");
		// Shelves with id 0 and 0x7fffffff cannot be hidden
		if (id == 0 || id == 0x7fffffff) {
			// These shelves get a fixed icon and no click handling, so onClick never sees their
			// icons.
			this.visibilityIcon.setImageResource(2130837776);
			this.visibilityIcon.setClickable(false);
		} else {
			this.visibilityIcon.setClickable(true);
			if ((Boolean) m.get("visible")) {
				// The tag carries the current state to onClick: MIN_VALUE+1 means visible,
				// MIN_VALUE means hidden.
				this.visibilityIcon.setTag(Integer.MIN_VALUE+1);
				this.visibilityIcon.setImageResource(2130837778);
			} else {
				this.visibilityIcon.setTag(Integer.MIN_VALUE);
				this.visibilityIcon.setImageResource(2130837777);
			}
		}
		// Row views are reused, so an action bar left at child 1 by an earlier binding is removed
		// before deciding whether this row needs one.
		LinearLayout l = (LinearLayout) ((View) this.visibilityIcon.getParent().getParent());
		if (l.getChildAt(1) != null)
			l.removeViewAt(1);
		// Only the row whose position equals selectedIndex gets the bar built by
		// createItemActions; with selectedIndex -1 no row gets one.
		if (manager.selectedIndex == position){
			l.addView(manager
							.createItemActions(this, position, id));
		}
	}

	@Override
	public final void onClick(final View v) {
		final int id = v.getId();
		if (id == R.id.bookshelf_manager_shelf_visibility) {
			// A tag holding neither state value leaves the icon and the data unchanged.
			final int v1 = (Integer)v.getTag();
			if (v1 == Integer.MIN_VALUE + 1) {
				v.setTag(Integer.MIN_VALUE);
				((ImageView) v)
						.setImageResource(2130837777);
				// The row index comes from the list's position for the clicked icon. The matching
				// map in shelfList is updated, so the next bind shows the same state that was sent
				// to Bookshelf.
				final int index = manager.listView.getPositionForView(v);
				final Map m = (Map) manager.shelfList.get(index);
				m.put("visible", false);
				final int shelfId = (Integer) m.get("id");
				Bookshelf.getInstance().setShelfVisible(shelfId, false);
			} else if (v1 == Integer.MIN_VALUE) {
				v.setTag(Integer.MIN_VALUE + 1);
				((ImageView) v)
						.setImageResource(2130837778);
				final int index = manager.listView.getPositionForView(v);
				final Map m = (Map) manager.shelfList.get(index);
				m.put("visible", true);
				final int shelfId = (Integer) m.get("id");
				Bookshelf.getInstance().setShelfVisible(shelfId, true);
			}
		} else if (id == 196609) {
			final int id1 = (Integer)v.getTag();
			manager.moveBookshelf(id1,false);
		} else if (id == 196610) {
			final int id1 = (Integer)v.getTag();
			manager.moveBookshelf(id1,true);
		} else if (id == 196611) {
			final int id1 = (Integer)v.getTag();
			manager.showRenameDialog(id1);
		} else if (id == 196612) {
			final int id1 = (Integer)v.getTag();
			manager.showDeleteDialog(id1);
		}
	}
}
