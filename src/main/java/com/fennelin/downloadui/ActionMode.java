/*
 * Modes for ActionButton, each with a code, a label and an icon asset name. NORMAL's are empty
 * because the task's state supplies them.
 */
package com.fennelin.downloadui;

public enum ActionMode {
    NORMAL(0, "", ""),
    CANCEL(1, "取消", "btn_cancel.png"),
    DELETE(2, "删除", "btn_cancel.png");

    ActionMode(int code, String stateName, String drawbleRes) {
        this.code = code;
        this.stateName = stateName;
        this.drawbleRes = drawbleRes;
    }

    public int code;
    public String stateName;
    public String drawbleRes;
}
