/*
 * Pairs an hour wheel and a minute wheel side by side and exposes their current items as the hour
 * and minute. Both wheels are built in setupWheels, which every constructor calls. The picker
 * registers itself as each wheel's offset and reset callback. A TimePickerListener then hears
 * every change through onTimeChanged and hears a settled value through onTimeSet.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fenneLin.R;
import com.fenneLin.adapter.NumberRange;
import com.fenneLin.config.Config;

public class CustomTimePicker extends LinearLayout  implements OffsetCallback,ResetCallback{
	private WheelView hourWheel, minuteWheel;
	private TimePickerListener timeListener;
	public CustomTimePicker(Context context) {
		super(context);
		setupWheels();
	}

	public CustomTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupWheels();
	}
	
	private void setupWheels()
	{
		hourWheel = new WheelView(getContext());
		// The night-mode flag is read once at construction, so a later change leaves existing
		// wheels with their old drawables.
		if(Config.ReaderSec.iNightmode)
		{
			hourWheel.setCenterDrawable(R.drawable.wheel_val_hour_night);
			hourWheel.setWheelBackground(R.drawable.wheel_bg_night);
		}
		else
		{
			hourWheel.setCenterDrawable(R.drawable.wheel_val_hour);
			hourWheel.setWheelBackground(R.drawable.wheel_bg);
		}
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(hourWheel, param);
		minuteWheel = new WheelView(getContext());
		if(Config.ReaderSec.iNightmode)
		{
			minuteWheel.setCenterDrawable(R.drawable.wheel_val_hour_night);
			minuteWheel.setWheelBackground(R.drawable.wheel_bg_night);
		}
		else
		{
			minuteWheel.setCenterDrawable(R.drawable.wheel_val_hour);
			minuteWheel.setWheelBackground(R.drawable.wheel_bg);
		}
		param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(minuteWheel, param);
		// The format pattern zero-pads to two digits, so 7 displays as "07".
		hourWheel.setAdapter(new NumberRange(23, "%1$02d"));
		hourWheel.initItems();
		hourWheel.setLabel("时");
		// The picker starts at 08:30 until setTime is called.
		hourWheel.setCurrentItem(8);
		hourWheel.addOffsetCallback(this);
		hourWheel.addResetCallback(this);
		minuteWheel.setAdapter(new NumberRange(59, "%1$02d"));
		minuteWheel.initItems();
		minuteWheel.setLabel("分");
		minuteWheel.setCurrentItem(30);
		minuteWheel.addOffsetCallback(this);
		minuteWheel.addResetCallback(this);
		final int hpx = getContext().getResources().getDimensionPixelSize(R.dimen.wheel_view_height);
		hourWheel.wheelHeight = hpx;
		minuteWheel.wheelHeight = hpx;
	}
	
	
	public final int getHour() {
		return hourWheel.getCurrentItem();
	}

	public final int getMinute() {
		return minuteWheel.getCurrentItem();
	}
	
	public final void setTime(int h, int m)
	{
		hourWheel.setCurrentItem(h);
		minuteWheel.setCurrentItem(m);
	}

	@Override
	public final void onOffsetChanged(int oldOffset, int newOffset) {
		// Both wheels' values are sent together, even when only one wheel moved.
		if(oldOffset != newOffset && timeListener != null)
			timeListener.onTimeChanged(this, hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
	}
	
	@Override
	public final void onReset() {
		if (timeListener != null) {
            timeListener.onTimeSet(this);
        }
	}

	public final void setOnTimeChangedListener(TimePickerListener listener) {
		timeListener = listener;
    }

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The null checks cover any call made before setupWheels has assigned the wheels.
		if(hourWheel != null)
			hourWheel.setEnabled(enabled);
		if(minuteWheel != null)
			minuteWheel.setEnabled(enabled);
	}
}
