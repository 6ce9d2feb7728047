package com.fenneLin.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Error report of the sync server, or one made by the client (codes -1000, 100, 101, HTTP codes).
 * InforSyn parses every good JSON answer into this class first: an answer without the code field
 * keeps NO_ERROR and counts as a success.
 */
public class InforSynError {
	public static final int NO_ERROR = 0;

	@Expose
	@SerializedName("errorCode")
	private int errorCode = NO_ERROR;
	@Expose
	@SerializedName("errorMsg")
	private String errorMsg;

	public InforSynError() {
	}

	public InforSynError(String errorMsg, int errorCode) {
		this.errorMsg = errorMsg;
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
