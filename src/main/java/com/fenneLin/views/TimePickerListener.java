/*
 * Callbacks from CustomTimePicker, made when its time changes and when it is set.
 */
package com.fenneLin.views;

public interface TimePickerListener {
    void onTimeChanged(CustomTimePicker customTimePicker, int i, int i2);

    void onTimeSet(CustomTimePicker customTimePicker);
}
