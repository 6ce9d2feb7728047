/*
 * Constant string keys for a bookmark's chapter name and creation time.
 */
package com.fenneLin.config;

public interface MBookmark {
	final static String KCharpterName = "charptername";
	final static String KCreateTime = "createtime";
}
