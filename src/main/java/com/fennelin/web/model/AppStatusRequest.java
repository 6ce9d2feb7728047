/*
 * Body of a status query, bound from the JSON keys id, identify, is_open and version_code.
 */
package com.fennelin.web.model;

import com.fennelin.f.model.BaseInfo;
import com.jsonmapper.core.reflect.bind.JsonKey;

public class AppStatusRequest extends BaseInfo {
	@JsonKey(name = "id")
	public int id;

	@JsonKey(name = "identify")
	public String packageName;

	@JsonKey(name = "is_open")
	public int isOpen;

	/**
	 * Kept as a string and compared with the local integer code through AppUtils.isLessThan.
	 */
	@JsonKey(name = "version_code")
	public String versionCode;

}
