/*
 * Constant string keys for book record fields, so callers can share the names instead of repeating
 * the literals.
 */
package com.fenneLin.config;

public interface MBookRecord {
	final static String KFileName = "file_name";
	final static String KFileType = "file_type";
	final static String KFileTypeRaw = "file_type_raw";
	final static String KCharpterCount = "charptercount";
	final static String KBookId = "bookid";
	final static String KHaveNew = "havenew";
}
