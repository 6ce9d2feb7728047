/*
 * Holds the state of one resource download and converts it into JSON parameter objects. Both
 * conversion methods write the same descriptive fields; they differ only in the key used for the
 * size field.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.http.HttpRequest;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject;

public final class DownloadInfo {
	public String url;
	public String fullPath;
	public int taskId;
	public int type;
	public int state;
	public long totalSize;
	public long size;
	public String thumb;
	public String name;
	public int extraValue;
    public Object tag;
    public HttpRequest request;
    /**
     * Package-private button view, assigned by ResourceButtonListener when a download starts.
     */
    View view;
	
	/**
	 * If a put throws JsonException, the trace is printed and the partly filled object is still
	 * returned.
	 */
	public final JsonObject toParams() {
        JsonObject results = new JsonObject();
        try {
			results.put("res_full_path", fullPath);
	        results.put("res_name", name);
	        results.put("res_type", type);
	        results.put("res_size", size);
	        results.put("thumb", thumb);
	        results.put("url", url);
	        results.put("extra_value", extraValue);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return results;
    }
	
	public final JsonObject toTotalSizeParams() {
        JsonObject results = new JsonObject();
        try {
			results.put("res_full_path", fullPath);
			// Writes the size field, not totalSize, under the key "totalSize".
			results.put("totalSize", size);
	        results.put("res_name", name);
	        results.put("res_type", type);
	        results.put("url", url);
	        results.put("thumb", thumb);
	        results.put("extra_value", extraValue);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return results;
    }
	
	/**
	 * Two infos are equal when name and size match, so taskId, url and path are ignored. The
	 * argument's name must be non-null for the comparison.
	 */
	@Override
	public final boolean equals(Object obj)
	{
		if(obj instanceof DownloadInfo)
		{
			DownloadInfo d = (DownloadInfo)obj;
			return d.name.equals(this.name) && d.size == this.size;
		}
		return false;
	}
}
