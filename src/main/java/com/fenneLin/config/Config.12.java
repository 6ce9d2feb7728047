package com.fenneLin.config;

import android.content.Context;
import android.os.Environment;

import app.strings.StringUtils;

import com.fenneLin.application.MyApplication;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.json.JsonArray2;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.util.PathHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Config {
	/**
	 * An empty list comes back when the file can't be read or parsed, and array entries that
	 * aren't objects are skipped.
	 */
	public static List<Map<String, Object>> getDownloadData(){
		List<Map<String, Object>> mainList = new ArrayList<Map<String, Object>>();
		String sJson=ReadText(MyApplication.getInstance(), "lastdownloadinfo.json");
		try {
			JsonArray2 localJsonArray = new JsonArray2(sJson);
			for(int i=0;i<localJsonArray.length();i++)
			{
				JsonObject2 tJsonObject = localJsonArray.optJsonObject(i);
				if(tJsonObject==null) continue;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("bookid", tJsonObject.optLong("bookid"));
				map.put("file_name", tJsonObject.optString("file_name"));
				map.put("file_path", tJsonObject.optString("file_path"));
				map.put("author", tJsonObject.getString("author"));
				map.put("totalsize", tJsonObject.optInt("totalsize"));
				map.put("thumb", tJsonObject.optString("thumb"));
				map.put("intro", tJsonObject.optString("intro"));
				mainList.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mainList;
	}

	public static Map<String, Object> getBookInfoByFilePath(String filePath, int bookType) {
		Map<String, Object> readdata = null;
		BooksDatabase.CursorWrapper cursor = null;
		try {
			// types 4 and 5 are matched by their parent directory, all others by file name
			if (bookType == 4 || bookType == 5) {
				// Doubling single quotes keeps the path inside the quoted SQL literal, so "it's"
				// becomes "it''s"; the trailing % makes this a prefix match on the parent
				// directory.
				String parentPath = String.valueOf(PathHelper.parentPathOf(filePath)).replace("'", "''");
				cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT * FROM Books WHERE file_path LIKE '" + parentPath + "%'", null);
			} else {
				String fileName = String.valueOf(new PathHelper(filePath).getName()).replace("'", "''");
				// The leading % makes this a suffix match on the file name, and only the first
				// matching row is used.
				cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT * FROM Books WHERE file_path LIKE '%" + fileName + "'", null);
			}
			if (cursor != null) {
				// Only the first matching row is mapped; no match gives null.
				readdata = cursor.moveToNext() ? PrepareMapFromJson(cursor, false, null) : null;
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return readdata;
	}

	public static Map<String, Object> getBookInfoByUniqueId(long uniqueId) {
		Map<String, Object> readdata = null;
		BooksDatabase.CursorWrapper cursor = null;
		try {
			cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT * FROM Books WHERE id = " + uniqueId, null);
			if (cursor != null) {
				readdata = cursor.moveToNext() ? PrepareMapFromJson(cursor, false, null) : null;
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return readdata;
	}

	public static long getBookIdByFilePath(String filePath, int bookType, int [] isSync) {
		long uniqueId = -1;
		BooksDatabase.CursorWrapper cursor = null;
		try {
			// types 4 and 5 are matched by their parent directory, all others by file name
			if (bookType == 4 || bookType == 5) {
				String parentPath = String.valueOf(PathHelper.parentPathOf(filePath)).replace("'", "''");
				cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, hasSyn FROM Books WHERE file_path LIKE '" + parentPath + "%'", null);
			} else {
				String fileName = String.valueOf(new PathHelper(filePath).getName()).replace("'", "''");
				cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, hasSyn FROM Books WHERE file_path LIKE '%" + fileName + "'", null);
			}
			if (cursor != null) {
				if (cursor.moveToNext()) {
					// Stays -1 when no row matches or the id column can't be read, and isSync[0]
					// is written only when a row exists.
					uniqueId = cursor.optLong(0, -1);
					if (isSync != null) isSync[0] = cursor.getInt(1);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uniqueId;
	}

	public static boolean hasReadedBookByName(String bookName) {
		// an empty Books table counts as read
		boolean bReaded=true;
		BooksDatabase.CursorWrapper cursor;
		try {
			BooksDatabase db = BooksDatabase.getInstance(MyApplication.getInstance());
			String sSQL = "SELECT book_name,file_path FROM Books ORDER BY last_read DESC LIMIT 0,1";
			cursor = db.query(sSQL, null);
			if(cursor.getCount()>0)
			{
				if (cursor.moveToNext())
				{
					String name=cursor.optString(0, "");
					String filePath=cursor.optString(1, "");
					// A case-insensitive match on the stored book name counts. Otherwise a .ibe
					// file is compared by its parent directory's name and any other file by its
					// base name.
					bReaded=(StringUtils.isNotBlank(name)&&name.equalsIgnoreCase(bookName))||(StringUtils.isNotBlank(filePath)&&(filePath.endsWith(".ibe")?PathHelper.parentNameOf(filePath).equalsIgnoreCase(bookName):new PathHelper(filePath).getBaseName().equalsIgnoreCase(bookName)));
				}
				else
				{
					bReaded=false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A query failure reports false, unlike an empty table, which reports true.
			return false;
		}
		try {
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bReaded;
	}

	public static boolean isBackup() {
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.fenneLinHD/backup/config.zip");
		// Only checks that the backup archive exists, not whether it can be read.
		return file.exists();
	}

	public static void getBookshelfAllData(List<BookshelfItem> bookShelfList) {
		BooksDatabase.CursorWrapper cursor = null;
		try {
			StringBuilder builder = new StringBuilder();

			builder.append("SELECT ");
			builder.append("*, ");
			builder.append("(");
			builder.append("SELECT ");
			builder.append("B.[content] ");
			builder.append("FROM ");
			builder.append("BookMarks AS B ");
			builder.append("WHERE ");
			builder.append("B.[book_id]");
			builder.append("=");
			builder.append("A.[");
			builder.append("id");
			builder.append("]");
			// This subquery attaches bookmark content to each book row; a book with no bookmark
			// gets NULL.
			builder.append(") AS content");
			builder.append(" ");
			builder.append("FROM ");
			builder.append("Books AS A ");
			builder.append("ORDER BY ");
			builder.append("top DESC, last_read DESC");

			// One-element array used as an out-parameter: PrepareMapFromJson writes the row's
			// shelf index into it, and that index picks the target list.
			int bookshelfIndex[] = new int[1]; bookshelfIndex[0] = -1;
			cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query(builder.toString(), null);
			while(cursor.moveToNext()) {
				Map<String, Object> bookData = PrepareMapFromJson(cursor, true, bookshelfIndex);
				List<Map<String, Object>> list = FindBookshelfListByIndex(bookShelfList, bookshelfIndex[0]);
				list.add(bookData);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean getBookshelfDataById(List<Map<String, Object>> mainList, int... args) throws Exception {
		// The caller's list is emptied even if the query later throws, since exceptions propagate
		// from this method.
		mainList.clear();
		BooksDatabase.CursorWrapper cursor = null;
		StringBuilder builder = new StringBuilder();

		builder.append("SELECT ");
		builder.append("*, ");
		builder.append("(");
		builder.append("SELECT ");
		builder.append("B.[content] ");
		builder.append("FROM ");
		builder.append("BookMarks AS B ");
		builder.append("WHERE ");
		builder.append("B.[book_id]");
		builder.append("=");
		builder.append("A.[");
		builder.append("id");
		builder.append("]");
		builder.append(") AS content");
		builder.append(" ");
		builder.append("FROM ");
		builder.append("Books AS A ");
		builder.append("WHERE ");
		builder.append("bookshelf_id");
		builder.append(" ");
		builder.append("=");
		builder.append(" ");
		// With no argument, this filters on bookshelf_id = -1.
		builder.append(args.length > 0 ? args[0] : -1);
		builder.append(" ");
		builder.append("ORDER BY ");
		builder.append("top DESC, last_read DESC");

		int i[] = new int[1]; i[0] = -1;
		cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query(builder.toString(), null);
		while(cursor.moveToNext()) {
			Map<String, Object> bookData = PrepareMapFromJson(cursor, true, i);
			mainList.add(bookData);
		}
		cursor.close();
		// True only when at least one book is on the shelf.
		return mainList.size() > 0;
	}

	public static void getWidgetBook(Context context, List<Map<String, Object>> mainList, int count) {
		if(mainList == null) return;
		mainList.clear();
		BooksDatabase.CursorWrapper cursor = null;
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("SELECT ");
			builder.append("A.* ");
			builder.append("FROM ");
			builder.append("Books as A, ");
			builder.append("BookShelves as B ");
			builder.append("WHERE ");
			builder.append("B.id");
			builder.append(" ");
			builder.append("!=");
			builder.append(" ");
			// Rows whose shelf id is Integer.MIN_VALUE are left out, and so are rows on shelves
			// not marked visible.
			builder.append(Integer.MIN_VALUE);
			builder.append(" ");
			builder.append("AND");
			builder.append(" ");
			builder.append("A.bookshelf_id = B.id AND B.visible");
			builder.append(" ");
			builder.append("=");
			builder.append(" ");
			builder.append(1);
			builder.append(" ");
			builder.append("ORDER BY ");
			builder.append("last_read DESC");
			builder.append(" ");
			builder.append("LIMIT 0,");
			// In SQLite a negative count removes the row limit.
			builder.append(count);

			cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query(builder.toString(), null);
			while(cursor.moveToNext()) {
				Map<String, Object> bookData = PrepareMapFromJson(cursor, false, null);
				mainList.add(bookData);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Map<String, Object> getLastBookInfo() {
		Map<String, Object> readdata = null;
		BooksDatabase.CursorWrapper cursor = null;
		try {
			cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT * FROM Books ORDER BY last_read DESC LIMIT 0,1", null);
			readdata = cursor.moveToNext() ? PrepareMapFromJson(cursor, false, null) : null;
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return readdata;
	}

	public static List<ChapterInfo> getBookmarkData(long bookId) throws Exception {
		List<ChapterInfo> bookmarkData = null;
		BooksDatabase.CursorWrapper cursor = null;
		try {
			cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, percent, content, pos, offset, chapter_name, time FROM BookMarks WHERE last_read = 0 AND book_id = " + bookId, null);
			// The method returns null, not an empty list, when no bookmarks match or the query
			// fails; only rows with last_read = 0 are read.
			if (cursor.getCount() > 0) {
				bookmarkData = new ArrayList<ChapterInfo>();
				while (cursor.moveToNext()) {
					ChapterInfo bookmarkItem = new ChapterInfo();
					// ChapterInfo fields are reused for bookmark data. endOffset holds the book
					// id, startOffset the bookmark id, chapterUrl the content, chapterIndex the
					// pos, wordCount the offset, title the chapter name, and author the time.
					bookmarkItem.endOffset = bookId;
					bookmarkItem.startOffset = cursor.getLong(0);
					bookmarkItem.progress = cursor.getDouble(1);
					bookmarkItem.chapterUrl = cursor.optString(2, "");
					bookmarkItem.chapterIndex = cursor.getInt(3);
					bookmarkItem.wordCount = cursor.getInt(4);
					bookmarkItem.title = cursor.optString(5, null);
					bookmarkItem.author = cursor.optString(6, null);
					bookmarkData.add(bookmarkItem);
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			bookmarkData = null;
		}
		return bookmarkData;
	}

	public static void readMyBookFile(Vector<File> files) {
		if(files == null) return;
		String sJson=ReadText(MyApplication.getInstance(), "mybooklist.json");
		try {
			JsonArray2 localJsonArray = new JsonArray2(sJson);
			for(int i=0;i<localJsonArray.length();i++) {
				JsonObject2 tJsonObject = localJsonArray.optJsonObject(i);
				String path = tJsonObject.optString("file_path");
				File file = new File(path);
				// Paths that no longer exist on disk are dropped, and found files are appended to
				// the caller's vector without clearing it.
				if (file.exists()) {
					files.add(file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean storeMyBookFile(Vector<File> files) {
		boolean result = true;
		try {
			if(files != null) {
				int size = files.size();
				// A null or empty vector leaves the stored list untouched and still returns true.
				if(size > 0) {
					JsonArray2 jArray = new JsonArray2();
					for(File file : files){
						JsonObject2 jObject  = new JsonObject2();
						jObject.put("file_path", (Object) file.getAbsolutePath());
						jArray.put(jObject);
					}
					WriteText(MyApplication.getInstance(), "mybooklist.json", jArray.toString());
				}
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
}
