/*
 * Sensor listener that turns a shake into the action set in Config.FilemanSec: night mode for type
 * 1, or the next skin for type 2, with a toast when no skin can be switched to.
 */
package com.fenneLin.activityComm;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.util.CommonUtils;

final class ShakeListener implements SensorEventListener
{
	final Bookshelf owner;
	int shakeCount;
	ShakeListener(Bookshelf owner)
	{
		this.owner = owner;
		this.shakeCount = 0;
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		float[] values = event.values;
		
		float SENSE = 55.0f; //越大需要的幅度就会越大
		// A higher sensitivity lowers the threshold; for example, 40 gives 55 - 20 = 35, and the
		// threshold never drops below 1.
		SENSE = SENSE - Config.FilemanSec.iShakeFuncSens/2.0f;
		SENSE = Math.max(SENSE, 1);
		
		// A reading counts as shaking when any axis passes the threshold; the z reading has about
		// 10 taken off for gravity first.
		boolean bShake = false;
		if(Math.abs(values[0]) > SENSE)
		{
			bShake = true;
		}
		else if(Math.abs(values[1]) > SENSE)
		{
			bShake = true;
		}
		else if(Math.abs(Math.abs(values[2]) - 10.0f) > SENSE) // z axis minus approximate gravity
		{
			bShake = true;
		}
		if(bShake)
		{
			// shakeCount counts consecutive shaking readings.
			shakeCount++;
		}
		else
		{
			// The action fires on the first calm reading after at least three shaking ones. The
			// vibration happens for every type, and each calm reading resets the count.
			if(shakeCount>=3)
			{
				owner.vibrator.vibrate(200);
				if(Config.FilemanSec.iShakeFuncType==1)
				{
					MyApplication.getInstance().updateNightMode(true);
				}
				else if(Config.FilemanSec.iShakeFuncType==2)
				{
					if(!MainSlidingActivity.getInstance().SwitchToNextSkin())
						CommonUtils.showCenteredToast(owner.activity, "~您还未安装第三方皮肤，请至个性阅读下载安装~", Toast.LENGTH_SHORT);
				}
			}
			shakeCount = 0;
		}
	}

}
