/*
 * Holds fixed int arrays, one per named group, as public constants for other code to read by
 * index.
 */
package com.fenneLin.resids;

public final class ResourceIds {
	/**
	 * 2130771986 and 2130771987 also appear in iconIds, so editing one array leaves the other
	 * unchanged.
	 */
	public static final int tabBarIds[] = { 2130771985, 2130771986, 2130771987, 2130771988, 2130771989 };
	public static final int dialogIds[] = { 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983 };
	public static final int switchIds[] = { 2130771971 };
	public static final int buttonIds[] = { 2130771970, 2130771972, 2130771973, 2130771974 };
	public static final int iconIds[] = { 2130771986, 2130771987 };
	public static final int dividerIds[] = { 2130771984 };
	public static final int listItemIds[] = { 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003 };
	/**
	 * Shares 2130771970 with buttonIds and 2130771971 with switchIds; each array keeps its own
	 * copy of the value.
	 */
	public static final int menuIds[] = { 2130771968, 2130771969, 2130771970, 2130771971 };
}
