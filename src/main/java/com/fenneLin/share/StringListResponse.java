/*
 * Gson model of a JSON "list" string array; getItems returns null when the key was absent.
 */
package com.fenneLin.share;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StringListResponse {
	@Expose
	@SerializedName("list")
	private List<String> items;
	public final List<String> getItems(){
		return items;
	}
}
