/*
 * Plain holder of a path, two strings and a tag list; ResourceTask fills it and PageImage reads
 * it.
 */
package com.fenneLin.download;

import java.util.ArrayList;
import java.util.List;

public final class ContentInfo{

	//图片路径
	public String path=null;
	
	public String title=null;

	public String subtitle=null;

	public List<String> tags=new ArrayList<String>();
}
