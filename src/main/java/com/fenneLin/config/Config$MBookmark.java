package com.fenneLin.config;

public interface Config$MBookmark {
	/**
	 * Map keys: lookups compare these strings, so keep their exact spelling, including
	 * "charptername".
	 */
	final static String KCharpterName = "charptername";
	final static String KCreateTime = "createtime";
}
