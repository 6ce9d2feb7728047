/*
 * Holds one book's identity, reading position, shelf, and local and cloud paths, with Gson names
 * for the fields sent as JSON. The path setters can derive the full file name from a path, and
 * setting the full name in turn derives the display name, so one path call can fill three fields.
 * Equality rests only on full name and file size, and toGetString renders the synced fields as URL
 * query parameters.
 */
package com.fenneLin.entity;

import app.strings.StringUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Book extends BookStarBaseRecord{
	@Expose
	@SerializedName("id")
	private long id = 0;
	
	@Expose
	@SerializedName("bookName")
	private String fullName;
	
	private String name;
	
	@Expose
	@SerializedName("percent")
	private double percent;
	
	@Expose
	@SerializedName("filePos")
	private long filepos;
	
	@Expose
	@SerializedName("fileOffset")
	private int offset;
	
	@Expose
	@SerializedName("bookShelfName")
	private String bookshelfname;
	
	@Expose
	@SerializedName("bookShelfId")
	private int bookshelfid;
	
	@Expose
	@SerializedName("fileSize")
	private long filesize;
	
	@Expose
	@SerializedName("updateVersion")
	private int updateversion = 0;
	
	@Expose
	@SerializedName("bookmarks")
	private List<BookMark> bookMarks;
	
	private String localFullPath;
	private String remoteFullPath;
	
	private String remoteUpdateTime;
	
	private long remoteUpdateTimeMil;

	private String remoteCoverPath;
	
	private String localCoverPath;
	
	/**
	 * Starts as an empty string, while the other path fields start null.
	 */
	private String coverUrl="";
	
	private String author;

	/**
	 * Creates the bookmark list on first use, since it stays null until set or when a Gson payload
	 * has no "bookmarks"; both add methods call this first.
	 */
	private void safeCheck(){
		if(null==bookMarks){
			bookMarks=new ArrayList<BookMark>();
		}
	}
	
	public void addAllBookMark(List<BookMark> bookMarks){
		safeCheck();
		this.bookMarks.addAll(bookMarks);
	}
	
	public void addBookMark(BookMark mark){
		safeCheck();
		bookMarks.add(mark);
	}
	
	@Override
	public boolean equals(Object o) {
		// Two books match only when both full names are non-blank and equal and the file sizes
		// agree; id, position and paths do not count, and a blank full name makes the result false
		// even against the same object.
		if(null==o||!(o instanceof Book)){
			return false;
		}
		Book another=(Book)o;
		boolean hasNullStr=StringUtils.isBlank(fullName)||StringUtils.isBlank(another.getFullName());
		if(hasNullStr){
			return false;
		}
		boolean equalFull=fullName.equals(another.getFullName());
		boolean equalSize=filesize==another.filesize;
		return equalFull&&equalSize;
	}
	
	public String getAuthor() {
		return author;
	}

	/**
	 * May return null when no bookmark was ever added or set.
	 */
	public List<BookMark> getBookMarks(){
		return bookMarks;
	}

	public int getBookshelfid() {
		return bookshelfid;
	}
	
	public String getBookshelfname() {
		return bookshelfname;
	}

	public String getCoverUrl() {
		return coverUrl;
	}
	
	public long getFilepos() {
		return filepos;
	}

	public long getFilesize() {
		return filesize;
	}
	
	public String getFullName(){
		return fullName;
	}
	
	public long getId() {
		return id;
	}

	public String getLocalCoverPath() {
		return localCoverPath;
	}

	public String getLocalFullPath() {
		return localFullPath;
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

	public String getRemoteCoverPath() {
		return remoteCoverPath;
	}

	public String getRemoteFullPath() {
		return remoteFullPath;
	}
	
	public String getRemoteUpdateTime(){
		return remoteUpdateTime;
	}
	
	public long getRemoteUpdateTimeMil() {
		return remoteUpdateTimeMil;
	}
	
	public int getUpdateversion() {
		return updateversion;
	}
	
	public void setAuthor(String author) {
		this.author = author;
	}
	
	public void setBookMarks(List<BookMark> bookMarks){
		this.bookMarks=bookMarks;
	}
	
	public void setBookshelfid(int bookshelfid) {
		this.bookshelfid = bookshelfid;
	}

	public void setBookshelfname(String bookshelfname) {
		this.bookshelfname = bookshelfname;
	}
	
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	
	public void setFilepos(long filepos) {
		this.filepos = filepos;
	}
	
	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}
	
	/**
	 * Stores the full name, then, when it is not blank, sets name to the text before the last dot:
	 * "novel.txt" gives "novel", "a.b.txt" gives "a.b", and a name with no dot is kept whole. A
	 * blank value leaves name as it was.
	 */
	public void setFullName(String fullName){
		this.fullName=fullName;
		if(!StringUtils.isBlank(fullName)){
			if(!StringUtils.isEmpty(fullName)){
				int index=fullName.lastIndexOf('.');
				if(index>=0){
					fullName=fullName.substring(0,index);
				}
			}
			setName(fullName);
		}
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public void setLocalCoverPath(String localCoverPath) {
		this.localCoverPath = localCoverPath;
	}
	
	/**
	 * With isLocal true and a non-blank path, also sets the full name (and so the name) from the
	 * text after the path's last '/'; with false, only the path is stored.
	 */
	public void setLocalFullPath(String localFullPath,boolean isLocal) {
		this.localFullPath = localFullPath;
		if(!StringUtils.isBlank(localFullPath)&&isLocal){
			setFullName(StringUtils.substringAfterLast(localFullPath,'/'));
		}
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

	public void setRemoteCoverPath(String remoteCoverPath) {
		this.remoteCoverPath = remoteCoverPath;
	}

	/**
	 * Follows the same rule as setLocalFullPath, with needSetFullName deciding whether the full
	 * name is derived from the path.
	 */
	public void setRemoteFullPath(String remoteFullPath,boolean needSetFullName) {
		this.remoteFullPath = remoteFullPath;
		if(needSetFullName&&!StringUtils.isBlank(remoteFullPath)){
			setFullName(StringUtils.substringAfterLast(remoteFullPath, '/'));
		}
	}
	
	public void setRemoteUpdateTime(String remoteUpdateTime) {
		this.remoteUpdateTime = remoteUpdateTime;
	}
	
	public void setRemoteUpdateTimeMil(long remoteUpdateTimeMil) {
		this.remoteUpdateTimeMil = remoteUpdateTimeMil;
	}
	
	public void setUpdateversion(int updateversion) {
		this.updateversion = updateversion;
	}
	
	/**
	 * Builds a query string of the synced fields in a fixed order; a null name or shelf name
	 * becomes empty.
	 */
	public String toGetString(){
		StringBuilder sb=new StringBuilder("id=");
		sb.append(id);
		// URLEncoder turns a space into '+' and a literal '+' into "%2B", so replacing '+'
		// afterwards only affects spaces: "My Book" becomes "My%20Book".
		sb.append("&name=").append(fullName==null?"":URLEncoder.encode(fullName).replaceAll("\\+", "%20"));
		sb.append("&percent=").append(percent);
		sb.append("&filepos=").append(filepos);
		sb.append("&offset=").append(offset);
		sb.append("&bookshelfname=").append(bookshelfname==null?"":URLEncoder.encode(bookshelfname).replaceAll("\\+", "%20"));
		sb.append("&bookshelfid=").append(bookshelfid);
		sb.append("&filesize=").append(filesize);
		sb.append("&updateversion=").append(updateversion);
		return sb.toString();
	}
}
