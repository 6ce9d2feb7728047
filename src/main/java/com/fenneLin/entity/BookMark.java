/*
 * Holds one bookmark: its label, offset, position, percent and time, plus the name and file size
 * of the book it belongs to. All fields carry @Expose; bookName and fileSize map to the lower-case
 * JSON keys "bookname" and "filesize", and the rest use their field names.
 */
package com.fenneLin.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookMark extends BookStarBaseRecord{
	@Expose
	private String name;
	@Expose
	private int offset;
	@Expose
	private int pos;
	@Expose
	private double percent;
	@Expose
	private String time;
	@Expose
	@SerializedName("bookname")
	private String bookName;
	@Expose
	@SerializedName("filesize")
	private long fileSize;
	public String getBookName() {
		return bookName;
	}
	public long getFileSize() {
		return fileSize;
	}
	public String getName() {
		return name;
	}
	public int getOffset() {
		return offset;
	}
	public double getPercent() {
		return percent;
	}
	public int getPos() {
		return pos;
	}
	public String getTime() {
		return time;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public void setPercent(double percent) {
		this.percent = percent;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
}
