/*
 * Accepts any file, in any directory, whose name contains the substring _bookmark_ and rejects all
 * others.
 */
package com.fenneLin.config;

import java.io.File;
import java.io.FilenameFilter;

class BookmarkFileFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String filename) {
		if(filename.contains("_bookmark_")){
			return true;
		}else{
			return false;
		}
	}
	
}
