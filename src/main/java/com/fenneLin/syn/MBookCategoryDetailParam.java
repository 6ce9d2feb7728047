/*
 * Holds one mutable static offset, starting at zero; the class cannot be instantiated.
 */
package com.fenneLin.syn;

final class MBookCategoryDetailParam {

	public static int iOffset = 0;

	private MBookCategoryDetailParam() {
	}

}
