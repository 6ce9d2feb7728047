/*
 * A mutable holder for one bookshelf: its id, name, visibility and position index, its rows as
 * key-value maps, and the ListView and ShelvesView references that callers set.
 */
package com.fenneLin.config;

import android.widget.ListView;

import com.fenneLin.views.ShelvesView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookshelfItem {
	
	public ListView iListView;
	public ShelvesView iShelvesView = null;
	public String iName = null;
	public int iId = 0;
	public boolean iVisible = true;
	public List<Map<String, Object>> iItems = new ArrayList<Map<String,Object>>();
	public int iIndex = 0;
	
}
