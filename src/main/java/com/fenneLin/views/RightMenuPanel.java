/*
 * Empty type with no methods; SlidingMenuListener reads a menu's right panel as this type.
 */
package com.fenneLin.views;

public interface RightMenuPanel {
}
