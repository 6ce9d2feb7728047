/*
 * Callback for events that TaskHub dispatches: an event code plus whatever values that event
 * carries.
 */
package com.fenneLin.background;

public interface EventListener {
	void onEvent(int event, Object... states);
}
