/*
 * Plain public fields for reading statistics; the read-time array has 24 slots and the category
 * array starts null.
 */
package com.fenneLin.entity;

public class BookExperience extends BookStarBaseRecord{
	public static class BookExpCategory{
		public int iCount;
		public String iCategory;
	}
	
	public BookExpCategory[] iBookCategory=null;
	public int iBookReadedCount;
	public int iBookFinishCount;
	public int[] iBookReadTime=new int[24];
	public int iBookReadDays;
	public int iBookReadHours;
	public String iFirstReadTime;
	public int iReadScore;
}
