/*
 * Adapter for an editable grid of reader toolbar channels. moveChannel, addChannel and
 * removeSelected change the shared channels list in place and refresh the grid; the first two also
 * notify the ChannelEditListener. getView inflates a fresh cell every time without reusing
 * convertView. It hides the cell at a just-dropped position, at the selected position, or in the
 * last slot when lastMovable is false.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.config.DataMeta.ChannelItem;
import com.fenneLin.util.ReadMenu;

import java.util.Iterator;
import java.util.List;

public final class ChannelAdapter extends BaseAdapter {
	private Context context;
	private boolean dragging = false;
	private int dropPosition;
	private ChannelEditListener listener;
	private boolean pendingHide = false;
	public List<ChannelItem> channels;
	boolean lastMovable = true;
	public int selectedPos = -1;
	public int style;
	public ChannelAdapter(Context cx, List<ChannelItem> cs) {
		context = cx;
		channels = cs;
	}

	/**
	 * Returns the first channel whose iId is 11, or null when there is none or the list is null.
	 */
	public final ChannelItem getFixedItem() {
		if (channels != null) {
			Iterator<ChannelItem> iterator = channels.iterator();
			while (iterator.hasNext()) {
				ChannelItem item = iterator.next();
				if (item.iId == 11)
					return item;
			}
		}
		return null;
	}

	/**
	 * Returns null for a null or empty list; any other out-of-range pos throws from List.get.
	 */
	public final ChannelItem getChannel(int pos) {
		if ((channels != null) && (channels.size() != 0))
			return channels.get(pos);
		return null;
	}

	@Override
	public final int getCount() {
		if (channels == null)
			return 0;
		return channels.size();
	}

	@Override
	public final Object getItem(int position) {
		return getChannel(position);
	}

	@Override
	public final long getItemId(int id) {
		return id;
	}

	public final void moveChannel(int from, int to) {
		dropPosition = to;
		ChannelItem channel = getChannel(from);
		// Moving forward inserts after the target before removing, so earlier indices stay put:
		// [A,B,C,D] moved 0→2 gives [B,C,A,D]. Moving back inserts first, which shifts the source
		// to from+1: 3→1 gives [A,D,B,C].
		if (from < to) {
			channels.add(to + 1, channel);
			channels.remove(from);
		} else {
			channels.add(to, channel);
			channels.remove(from + 1);
		}
		// The next getView for dropPosition, while not dragging, hides that cell and clears this
		// flag.
		pendingHide = true;
		notifyDataSetChanged();
		if (listener != null)
			listener.onChannelsChanged();
	}

	@Override
	public final View getView(int pos, View convertView, ViewGroup parent) {
		ChannelItem channel = getChannel(pos);
		View root;
		if (style == 0){
			root = LayoutInflater.from(context).inflate(R.layout.reader_toolbar_item_image, null);
		}else{
			root= LayoutInflater.from(context).inflate(R.layout.reader_toolbar_item, null);
		}
		ImageView i = (ImageView) root.findViewById(R.id.itemImage);
		i.setImageResource(ReadMenu.getIconRes(channel.iId));
		if (style!=0){
			TextView t = (TextView) root.findViewById(R.id.itemText);
			t.setText(channel.iName);
		}
		if ((pendingHide && (pos == dropPosition) && (!dragging))
				|| (!lastMovable && pos == channels.size() - 1)
				|| selectedPos == pos) {
			root.setVisibility(View.INVISIBLE);
			// Any of the three hide cases clears the pending drop flag.
			pendingHide = false;
		}
		return root;
	}
	public final void setListener(ChannelEditListener l) {
		listener = l;
	}

	public final void addChannel(ChannelItem channel) {
		channels.add(channel);
		notifyDataSetChanged();
		if (listener != null)
			listener.onChannelsChanged();
	}

	public final void setLastMovable(boolean movable) {
		lastMovable = movable;
	}

	public final void finishEditing() {
		if (listener != null)
			listener.onEditRequested();
	}
	
	public final void setSelectedPos(int pos){
		selectedPos = pos;
		notifyDataSetChanged();
	}
	public final void setDragging(boolean drag) {
		dragging = drag;
	}
	
	/**
	 * Requires a selection made with setSelectedPos. The selection is cleared afterwards, and the
	 * listener is not called.
	 */
	public final void removeSelected(){
		channels.remove(selectedPos);
		selectedPos = -1;
		notifyDataSetChanged();
	}
}
