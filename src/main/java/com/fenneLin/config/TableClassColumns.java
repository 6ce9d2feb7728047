/*
 * Names what queries and updates on a book content provider need: the shared authority and, for
 * each table, its name, content URI, list and single-row MIME types, and column names. Each nested
 * class implements BaseColumns, so it also inherits _ID (_id) and _COUNT (_count), which are
 * separate from the id column named by C_ID. StatisticsCache gives only a table name and columns,
 * with no URI or types, so this class offers no URI for reaching it through the provider.
 */
package com.fenneLin.config;

import android.net.Uri;
import android.provider.BaseColumns;

public class TableClassColumns {
	/**
	 * Every CONTENT_URI below is built from this authority, so changing it changes all four URIs.
	 * They resolve only if a provider is registered under the same authority.
	 */
	public static final String AUTHORITY_BOOK = "com.fenneLin.provider.book";

	//书籍基本信息表
	public static final class Books implements BaseColumns {
	      
	      /**
	       * The table name and the last path segment of the URI are the same string, Books.
	       */
	      public static final String TABLE_NAME = "Books";
	      
	      /**
	       * The content:// style URL for this table
	       */
	      public static final Uri CONTENT_URI = Uri.parse("content://" + TableClassColumns.AUTHORITY_BOOK + "/Books");
	      
	      /**
	       * The vnd.android.cursor.dir/ prefix is Android's MIME form for a set of rows and
	       * vnd.android.cursor.item/ is the form for a single row, as a provider's getType returns
	       * them.
	       */
	      public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.fennelin.Books";
	      public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.fennelin.Books";
	      
	      /**
	       * The column is named id, not BaseColumns._ID, so a CursorAdapter, which requires a
	       * column named _id, needs an alias such as id AS _id.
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
           * The stored name is hasSyn in mixed case; SQLite matches column names
           * case-insensitively.
           */
          public static final String C_HASSYNC = "hasSyn"; 			//是否已同步
          public static final String C_MAPSIZE = "mapsize";
          /**
           * The listed values equal ConstantValues.FILE_FORMAT_FakeBook, ImportBook, UMDT, UMDC,
           * TXT and EPUB; that interface also defines -3 and 4 to 6.
           */
          public static final String C_FILETYPE = "file_type"; 				//-1：假书 -2:导入书籍 0,1:umd 2:txt 3:epub
          public static final String C_COVERTYPE = "cover_type"; 			//封面类型
          public static final String C_UPDATEVERSION = "update_version"; 	//更新版本
          /**
           * This is the same column name as BookMarks.C_LASTREAD, but there it flags a record
           * instead of naming a chapter, so qualify it with the table name in joins.
           */
          public static final String C_LASTREAD = "last_read"; 				//最后阅读章节ID
          public static final String C_READPERCENTAGE = "read_percentage"; 	//读取到的百分比
          public static final String C_COLORFULCOVER = "colorful_cover";	//是否彩色封面
          public static final String C_ONLINETYPE = "onlinetype"; 			//是否为在线书籍
          public static final String C_RECORDID = "record_id";
      }

	//书签表
	public static final class BookMarks implements BaseColumns {
          
          public static final String TABLE_NAME = "BookMarks";
          /**
           * The content:// style URL for this table
           */
          public static final Uri CONTENT_URI = Uri.parse("content://" + TableClassColumns.AUTHORITY_BOOK + "/BookMarks");
          public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.fennelin.BookMarks";
          public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.fennelin.BookMarks";
          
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
          public static final String C_LASTREAD = "last_read"; 				//是否是最后一次阅读记录
      }

	//书架信息表
	public static final class BookShelves implements BaseColumns {
          
          public static final String TABLE_NAME = "BookShelves";
          /**
           * The content:// style URL for this table
           */
          public static final Uri CONTENT_URI = Uri.parse("content://" + TableClassColumns.AUTHORITY_BOOK + "/BookShelves");
          public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.fennelin.BookShelves";
          public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.fennelin.BookShelves";
          
          public static final String C_ID = "id"; 							//书架ID(_id, key)
          public static final String C_NAME = "name"; 						//书架名
          /**
           * Stored as idx; a bare index is an SQLite keyword and would need quoting in SQL.
           */
          public static final String C_INDEX = "idx"; 						//显示顺序
          public static final String C_VISIBLE = "visible";				 	//是否显示
      }

	/**
	 * This table has no CONTENT_URI or MIME types, so its rows are reached by table name instead
	 * of through a URI built here.
	 */
	public static final class StatisticsCache implements BaseColumns{
    	  
    	  public static final String TABLE_NAME = "StatisticsCache";
    	  public static final String C_ID = "id";
          public static final String C_TIMESTAMP = "timestamp";
          public static final String C_TYPE = "type";
          public static final String C_RECORD = "record";
      }

	//福利书籍表
	public static final class WelfareBooks implements BaseColumns {
      	/**
      	 * An explicit public no-arg constructor, equal to the one Java would supply anyway.
      	 */
      	public WelfareBooks() {}
      	
      	public static final String TABLE_NAME = "WelfareBooks";
      	public static final Uri CONTENT_URI = Uri.parse("content://" + TableClassColumns.AUTHORITY_BOOK + "/WelfareBooks");
	    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.fennelin.WelfareBooks";
	    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.fennelin.WelfareBooks";
      	
      	public static final String C_ID = "id";
      	/**
      	 * Several names, such as bid, book_name, author and intro, repeat those in Books, while
      	 * the cover is stored in cover_url here and in cover_path there.
      	 */
      	public static final String C_BID = "bid";
      	public static final String C_BOOKNAME = "book_name";
      	public static final String C_AUTHOR = "author";
      	public static final String C_STATUS = "status";
      	public static final String C_CHAPTERCOUNT = "chapter_count";
      	public static final String C_WORDCOUNT = "wordcount";
      	public static final String C_CATEGORY = "category";
      	public static final String C_INTRO = "intro";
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
}
