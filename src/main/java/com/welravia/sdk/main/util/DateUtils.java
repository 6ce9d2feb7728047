package com.welravia.sdk.main.util;

public class DateUtils {
	
	/**
	 * @desc 获取当前时间的时间戳(单位：秒)
	 * @return 当前时间的时间戳
	 */
	public static long getUnixCurrentTime() {
		return System.currentTimeMillis() / 1000;
	}
	
	/**
	 * @desc 比较指定的时间戳和当前时间是否相差一天之内
	 * @param time 需要比较的时间戳
	 * @return true 相差一天之内  false 相差一天之外
	 */
	public static boolean compareTime(int time){
		// 刷新时间
		int refreshtime = time;
		boolean isRefesh = false;
		try{
			if (refreshtime == 0) {
				isRefesh = false;
			} else if(System.currentTimeMillis()
					- (time * 1000L) < 24 * 60 * 60
					* 1000){
				isRefesh = true;
			}
		} catch (ArithmeticException e) {
			isRefesh = false;
		}
		return isRefesh;
	}
}
