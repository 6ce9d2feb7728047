/*
 * Request body naming an app by id and package, read from the keys id and identify.
 */
package com.fennelin.web.model;

import com.fennelin.f.model.BaseInfo;
import com.jsonmapper.core.reflect.bind.JsonKey;

public class PackageIdRequest extends BaseInfo {

	@JsonKey(name = "id")
	public int id;

	@JsonKey(name = "identify")
	public String packageName;
}
