package com.fenneLin.config;

import android.net.Uri;
import android.provider.BaseColumns;

//书籍基本信息表
public final class TableClassColumns$Books implements BaseColumns {
	      
	      public static final String TABLE_NAME = "Books";
	      
	      /**
	       * The content:// style URL for this table
	       */
	      public static final Uri CONTENT_URI = Uri.parse("content://" + TableClassColumns.AUTHORITY_BOOK + "/Books");
	      
	      public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.fennelin.Books";
	      public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.fennelin.Books";
	      
	      /**
	       * "id" is the row key. bid is a separate book id column.
	       */
	      public static final String C_ID = "id"; 							//书的ID(_id, key)
	      public static final String C_BID = "bid"; 						//书的ID
          public static final String C_BOOKSHELFID = "bookshelf_id"; 		//书架ID
	      public static final String C_BOOKNAME = "book_name"; 				//书名
          public static final String C_AUTHOR = "author"; 					//作者
          public static final String C_COVERPATH = "cover_path"; 			//封面图片路径
          public static final String C_CATEGORY = "category"; 				//分类ID
          public static final String C_INTRO = "intro"; 					//简介
          public static final String C_CHAPTERCOUNT = "chapter_count"; 		//章节数
          public static final String C_WORDCOUNT = "wordcount"; 			//字数
          public static final String C_STATUS = "status"; 					//状态
          public static final String C_HAVENEW = "havenew"; 				//是否有新章节
          public static final String C_FILEPATH = "file_path"; 				//文件路径
          /**
           * The stored column name is "hasSyn", so refer to it only through this constant.
           */
          public static final String C_HASSYNC = "hasSyn"; 			//是否已同步
          public static final String C_MAPSIZE = "mapsize";
          /**
           * Values follow ConstantValues.FILE_FORMAT_*. That set also defines -3 and 4 to 6, which
           * this note does not list.
           */
          public static final String C_FILETYPE = "file_type"; 				//-1：假书 -2:导入书籍 0,1:umd 2:txt 3:epub
          public static final String C_COVERTYPE = "cover_type"; 			//封面类型
          public static final String C_UPDATEVERSION = "update_version"; 	//更新版本
          /**
           * Holds a chapter id here. BookMarks uses "last_read" as a flag.
           */
          public static final String C_LASTREAD = "last_read"; 				//最后阅读章节ID
          public static final String C_READPERCENTAGE = "read_percentage"; 	//读取到的百分比
          public static final String C_COLORFULCOVER = "colorful_cover";	//是否彩色封面
          public static final String C_ONLINETYPE = "onlinetype"; 			//是否为在线书籍
          public static final String C_RECORDID = "record_id";
      }
