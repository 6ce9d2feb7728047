/*
 * Callbacks from ChannelAdapter when its channels change or editing ends.
 */
package com.fenneLin.adapter;

public interface ChannelEditListener {
	public void onChannelsChanged();

	public void onEditRequested();
}
