/*
 * Supplies a device identifier cached in Config with several fallbacks, plus two device checks: a
 * model-name pattern and a SIM prefix classifier.
 */
package com.fenneLin.util;

import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.strings.StringUtils;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;

//设备ID
public final class DeviceId
{
	//获取设备标识：依次取缓存、IMEI、android_id，均无效时用当前时间，并缓存结果
	public static String getImei()
	{
		String imei = Config.GetString("local_imei", "");
		if(!isValidImei(imei))
		{
			TelephonyManager manager = (TelephonyManager)MyApplication.getInstance().getSystemService("phone");
			imei = manager.getDeviceId();
			if(!isValidImei(imei))
			{
				imei = Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), "android_id");
				if(!isValidImei(imei))
				{
					// Last fallback is the current time in milliseconds padded to at least 15
					// digits, e.g. 123456789012 becomes 000123456789012.
					Long stime = Long.valueOf(System.currentTimeMillis());
					imei = String.format("%015d", new Object[] {
						stime
					});
				}
			}
			// Whichever source produced the value is cached, so later calls return it directly
			// while it stays valid.
			Config.PutString("local_imei", imei);
		}
		return imei;
	}

	//是否有效IMEI（根据长度与重复判断） 
	private static boolean isValidImei(String imei)
	{
		// Valid means at least 13 characters after trimming and not one character repeated
		// throughout, so 0000000000000 fails while 000000000000001 passes.
		if(StringUtils.isBlank(imei) || imei.trim().length() < 13)
			return false;
		char startChar = imei.charAt(0);
		int i = 1;
		while(i < imei.length()) 
		{
			if(startChar != imei.charAt(i))
				break;
			i++;
		}
		return i != imei.length();
	}
	
	//型号是否以M加数字开头
	public static boolean isMeizu()
	{
		// Needs more than two characters, so a model named exactly M5 returns false.
		return Build.MODEL.length() > 2 && Build.MODEL.charAt(0) == 'M' && Build.MODEL.charAt(1) >= '0' && Build.MODEL.charAt(1) <= '9';
	}

	//根据IMSI前缀返回运营商类型，无IMSI时返回-1
	public static int getSimOperator()
	{
		TelephonyManager telephonymanager = (TelephonyManager)MyApplication.getInstance().getSystemService("phone");
		int i;
		if(telephonymanager.getSimState() == 5 || telephonymanager.getSimState() == 0)
		{
			String s = telephonymanager.getSubscriberId();
			if(StringUtils.isBlank(s))
				i = -1;
			else
			if(s.startsWith("46001"))
				i = 2;
			else
			if(s.startsWith("46003"))
				i = 3;
			else
			if(s.startsWith("46000") || s.startsWith("46002") || s.startsWith("46007"))
				i = 1;
			else
				i = 0;
		} else
		{
			// Other SIM states return 0, the same as an unrecognised prefix.
			i = 0;
		}
		return i;
	}
}
