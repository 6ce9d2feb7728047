package com.fenneLin.config;

import android.net.Uri;
import android.provider.BaseColumns;

//书签表
public final class TableClassColumns$BookMarks implements BaseColumns {
          
          public static final String TABLE_NAME = "BookMarks";
          /**
           * The content:// style URL for this table
           */
          public static final Uri CONTENT_URI = Uri.parse("content://" + TableClassColumns.AUTHORITY_BOOK + "/BookMarks");
          /**
           * "dir" type for a set of rows, "item" type for a single row.
           */
          public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.fennelin.BookMarks";
          public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.fennelin.BookMarks";
          
          /**
           * The column is named "id", which is distinct from the "_id" name of the _ID inherited
           * from BaseColumns.
           */
          public static final String C_ID = "id"; 							//记录ID(_id, key)
          public static final String C_BOOKID = "book_id"; 					//书籍ID
          public static final String C_POS = "pos"; 						//阅读位置，umd章节ID，txt文件插入点
          public static final String C_OFFSET = "offset"; 					//偏移量，刻度值
          public static final String C_TIME = "time"; //阅读时间
          public static final String C_CHAPTERNAME = "chapter_name"; 		//章节名
          public static final String C_PERCENT = "percent"; 				//阅读百分比0-100
          public static final String C_REMOVEERRBREAK = "remove_err_break"; //阅读时阅读器的排版模式
          public static final String C_CONTENTPATTERN = "content_pattern"; //文本头尾字的模式
          public static final String C_CONTENT = "content"; 				//文本摘要
          public static final String C_TARGETENCODE = "target_encode";		//目标文字被编码后的字符串
          /**
           * Here last_read is a per-bookmark flag. In Books the same name holds a chapter id.
           */
          public static final String C_LASTREAD = "last_read"; 				//是否是最后一次阅读记录
      }
