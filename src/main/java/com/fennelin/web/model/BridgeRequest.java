/*
 * One message from the web page: an action number, a data string and a callback string.
 */
package com.fennelin.web.model;

import com.fennelin.f.model.BaseInfo;
import com.jsonmapper.core.reflect.bind.JsonKey;

public class BridgeRequest extends BaseInfo {

	@JsonKey(name = "act")
	public int action;
	/**
	 * Parsed a second time by BaseHandler into each handler's model.
	 */
	@JsonKey(name = "data")
	public String data;
	@JsonKey(name = "callback")
	public String callback;
}
