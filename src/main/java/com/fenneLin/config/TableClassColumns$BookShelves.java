package com.fenneLin.config;

import android.net.Uri;
import android.provider.BaseColumns;

//书架信息表
public final class TableClassColumns$BookShelves implements BaseColumns {
          
          public static final String TABLE_NAME = "BookShelves";
          /**
           * The content:// style URL for this table
           */
          public static final Uri CONTENT_URI = Uri.parse("content://" + TableClassColumns.AUTHORITY_BOOK + "/BookShelves");
          public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.fennelin.BookShelves";
          public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.fennelin.BookShelves";
          
          /**
           * "id", not the inherited "_id".
           */
          public static final String C_ID = "id"; 							//书架ID(_id, key)
          public static final String C_NAME = "name"; 						//书架名
          /**
           * Stored as "idx" and gives display order, which is separate from the row id.
           */
          public static final String C_INDEX = "idx"; 						//显示顺序
          public static final String C_VISIBLE = "visible";				 	//是否显示
      }
