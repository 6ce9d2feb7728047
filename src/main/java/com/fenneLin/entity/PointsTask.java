/*
 * Holds a task id, zero by default, and an initially empty parameter map.
 */
package com.fenneLin.entity;

import java.util.HashMap;
import java.util.Map;

public class PointsTask {
	public long iId=0;
	public Map<String,Object> iParamsMap=new HashMap<String, Object>();
}
