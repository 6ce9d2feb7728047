package com.fenneLin.config;

import com.fenneLin.json.JsonArray2;

public class Config$ReadInfoConfig {

	public static Config$ReadInfoConfig DefaultReadInfoSetting() {
		Config$ReadInfoConfig config = new Config$ReadInfoConfig();
		config.iTopLeft = 0;
		config.iTopRight = 1;
		config.iBottomLeft = 2;
		config.iBottomMiddle = 3;
		config.iBottomRight = 4;
		return config;
	}

	public int iTopLeft;
	
	public int iTopRight;
	public int iBottomLeft;
	public int iBottomMiddle;
	public int iBottomRight;
	
	/**
	 * Gives a JSON array in field order, e.g. "[0,1,2,3,4]" for the defaults; SetValue reads the
	 * same order.
	 */
	public String GetValue(){
		return "[" + iTopLeft + "," + iTopRight + "," + iBottomLeft + "," + iBottomMiddle + "," + iBottomRight + "]";
	}
	
	/**
	 * Any parse failure, including fewer than five entries, resets all five fields to the
	 * defaults, even ones already read.
	 */
	public void SetValue(String str){
		try{
			JsonArray2 arr = new JsonArray2(str);
			iTopLeft = arr.getInt(0);
			iTopRight = arr.getInt(1);
			iBottomLeft = arr.getInt(2);
			iBottomMiddle = arr.getInt(3);
			iBottomRight = arr.getInt(4);
		}catch(Exception e){
			iTopLeft = 0;
			iTopRight = 1;
			iBottomLeft = 2;
			iBottomMiddle = 3;
			iBottomRight = 4;
		}
	}
	
}
