/*
 * Holds the layout and theme resource pair that DialogFactory.resolveStyle picks for a style code.
 */
package com.fenneLin.dialog;

/**
 * 弹出窗口样式
 *
 */
final class DialogStyle
{
	int layoutRes;
	int themeRes;
}
