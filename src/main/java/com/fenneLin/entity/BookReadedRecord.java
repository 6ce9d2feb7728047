/*
 * Holds a book's reading record for Gson: name, category, status, and start and finish times,
 * which are both -1 until set.
 */
package com.fenneLin.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookReadedRecord extends BookStarBaseRecord{
	@Expose
	@SerializedName("bookname")
	public String iBookName;
	@Expose
	@SerializedName("category")
	public String iCategory;
	@Expose
	@SerializedName("status")
	public String iStatus;
	@Expose
	@SerializedName("startTime")
	public long iStartTime=-1;
	@Expose
	@SerializedName("finishTime")
	public long iFinishTime=-1;
}
