package com.fenneLin.config;

public class TableClassColumns {
	/**
	 * Every table's CONTENT_URI is built from this, so changing it changes all of them.
	 */
	public static final String AUTHORITY_BOOK = "com.fenneLin.provider.book";

}
