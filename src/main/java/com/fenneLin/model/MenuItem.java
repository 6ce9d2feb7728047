/*
 * Holds one menu entry's code, label, payload and extra value. The constructor sets state to 0 and
 * level to 1, leaving timestamp at 0 and tag null until assigned.
 */
package com.fenneLin.model;

public final class MenuItem {

    public int code;
    public int state;
    public int level;
    public String label;
    public Object payload;
    public Object extra;
    public long timestamp;
    public String tag;

    public MenuItem(int code, String label, Object payload, Object extra) {
        this.state = 0;
        this.level = 1;
        this.code = code;
        this.label = label;
        this.payload = payload;
        this.extra = extra;
    }

    public static int iconResId = 2130838121;
}
