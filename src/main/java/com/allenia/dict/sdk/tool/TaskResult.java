package com.allenia.dict.sdk.tool;

/**
 * Outcome of a DataTask. ProviderBusiness fills it from the dictionary app's answer; status "ok"
 * marks an answer that carries data.
 */
public class TaskResult {
	public boolean success;
	/** The task's arguments, in the order the action reads them. */
	public Object[] args;
	public boolean background;
	public String status;
	public Object data;
	/** The dictionary app asked to be opened before it answers. */
	public boolean needOpenApp;
	/** The search should be tried again after the dictionary is initialised. */
	public boolean retry;
	/** The dictionary has no data yet (first use). */
	public boolean noResult;
}
