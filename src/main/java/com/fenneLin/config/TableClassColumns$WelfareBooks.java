package com.fenneLin.config;

import android.net.Uri;
import android.provider.BaseColumns;

//福利书籍表
public final class TableClassColumns$WelfareBooks implements BaseColumns {
      	public TableClassColumns$WelfareBooks() {}
      	
      	public static final String TABLE_NAME = "WelfareBooks";
      	public static final Uri CONTENT_URI = Uri.parse("content://" + TableClassColumns.AUTHORITY_BOOK + "/WelfareBooks");
	    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.fennelin.WelfareBooks";
	    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.fennelin.WelfareBooks";
      	
      	/**
      	 * "id", not the inherited "_id". Several names below reuse Books column names.
      	 */
      	public static final String C_ID = "id";
      	public static final String C_BID = "bid";
      	public static final String C_BOOKNAME = "book_name";
      	public static final String C_AUTHOR = "author";
      	public static final String C_STATUS = "status";
      	public static final String C_CHAPTERCOUNT = "chapter_count";
      	public static final String C_WORDCOUNT = "wordcount";
      	public static final String C_CATEGORY = "category";
      	public static final String C_INTRO = "intro";
      	/**
      	 * Stores a cover address, where Books stores a local cover_path.
      	 */
      	public static final String C_COVERURL = "cover_url";
      	public static final String C_SUBTITLE = "sub_title";
      	public static final String C_WELFARETITLE = "welfare_title";
      	public static final String C_CONTENTS = "contents";
      	public static final String C_CONTENTTYPE = "content_type";
      	public static final String C_VALIDDAY = "valid_day";
      	public static final String C_VALIDVALUE = "valid_value";
      	public static final String C_CLICKCOUNT = "click_count";
      	public static final String C_WELFAREVERSION = "welfare_version";
      }
