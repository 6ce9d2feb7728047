package com.fenneLin.config;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.fenneLin.application.MyApplication;
import com.fenneLin.file.FileHelper;
import com.fenneLin.file.FileUtils;
import com.fenneLin.json.JsonArray2;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.util.Logger;
import com.fenneLin.util.PathHelper;
import com.fenneLin.util.StorageDisplay;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Static helpers over the default shared preferences, the books database and JSON files kept in
 * the app's private files directory.
 */
public class Config {

	public static SharedPreferences gGlobalPref;

	static {
		// Runs on first use of the class, so MyApplication must already hold its instance by then.
		gGlobalPref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getApplicationContext());
	}

	public static void CompleteTaskRecord(long questId) {
		try {
			ContentValues values = new ContentValues();
			values.put("complete", 1);
			BooksDatabase.getInstance(MyApplication.getInstance()).update("TaskCache", values, "questId=?",
					new String[] { String.valueOf(questId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean ContainDownloadTask(String url) {
		boolean ret = false;
		// Holds the same Config.class lock as the synchronized static DeleteDownloadTask, so the
		// file cannot be deleted while it is being read here.
		synchronized (Config.class) {
			try {
				String content = ReadText(MyApplication.getInstance(), "downloadtask.json");
				if (content != null) {
					JsonArray2 array = new JsonArray2(content);
					for (int i = 0; i < array.length(); i++) {
						String parseUrl = array.getString(i);
						// The match ignores case, and returning from inside the block releases the
						// lock.
						if (parseUrl.equalsIgnoreCase(url)) {
							return true;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// False when the file is missing, cannot be parsed, or holds no matching URL.
		return ret;
	}

	public static boolean ContainKey(String key) {
		return gGlobalPref.contains(key);
	}

	public static boolean DeleteAllAppTheme() {
		boolean vRet = false;
		File skinRoot = new File(MyApplication.getInstance().getFilesDir(), "skins");
		if (skinRoot.exists()) {
			File[] dirs = skinRoot.listFiles();
			if (dirs != null && dirs.length > 0) {
				for (File dir : dirs) {
					// File.delete removes a directory only once it is empty, so each theme's files
					// go first.
					File[] files = dir.listFiles();
					for (File file : files) {
						file.delete();
					}
					dir.delete();
				}
				// True whenever the skins folder had at least one entry, whatever the individual
				// delete results were.
				vRet = true;
			}
		}
		return vRet;
	}

	public static boolean DeleteAllBookRemarks(long bookid) {
		boolean ret = false;
		try {
			BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM BookRemarks WHERE book_id = " + bookid);
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static boolean DeleteAllSearchTag() {
		return MyApplication.getInstance().getApplicationContext().deleteFile("ibook_t1a2g3.json");
	}

	public static boolean DeleteAppThemeByName(String name) {
		boolean vRet = false;
		File skinRoot = new File(MyApplication.getInstance().getFilesDir(), "skins");
		if (skinRoot.exists()) {
			File[] dirs = skinRoot.listFiles();
			if (dirs != null && dirs.length > 0) {
				int index = -1;
				for (int i = 0; i < dirs.length; i++) {
					// The name match ignores case, and only the first match is deleted.
					if (dirs[i].getName().equalsIgnoreCase(name)) {
						index = i;
						break;
					}
				}
				if (index != -1) {
					vRet = FileHelper.deleteRecursively(dirs[index]);
					Logger.logWithCaller("delete appthem vRet = " + vRet);
				}
			}
		}
		return vRet;
	}

	public static void DeleteBookFileInfo(String strPath) {
		PathHelper helper = new PathHelper(strPath);
		String json = helper.getBaseName() + "_cache_" + helper.getExtension()
				+ ".json";
		try {
			MyApplication.getInstance().deleteFile(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean DeleteBookRemark(long id) {
		boolean ret = false;
		try {
			BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM BookRemarks WHERE id = " + id);
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static boolean DeleteBookRemarks(HashSet<Long> RemarkId) {
		boolean ret = false;
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("id IN(");
			String[] arrSel = new String[RemarkId.size()];
			int i = 0;
			for (Long id : RemarkId) {
				if (i != 0) {
					builder.append(',');
				}
				builder.append('?');
				arrSel[i] = String.valueOf(id);
				i++;
			}
			builder.append(")");
			BooksDatabase.getInstance(MyApplication.getInstance()).delete(
					"BookRemarks", builder.toString(), arrSel);
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static boolean DeleteBookmark(long book_id, long book_mark_id) {
		boolean ret = false;
		try {
			// A positive id removes that single bookmark. Otherwise every bookmark of the book
			// with last_read = 0 goes, and rows with a nonzero last_read stay.
			if (book_mark_id > 0) {
				BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM BookMarks WHERE id = " + book_mark_id);
			} else {
				BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM BookMarks WHERE book_id = " + book_id + " AND last_read = 0");
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static boolean DeleteBookmark(String file_path, long id) {
		boolean ret = false;
		try {
			if (id > 0) {
				BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM BookMarks WHERE id = " + id);
			} else {
				// Single quotes are doubled to keep the path inside the SQL string literal. A null
				// path becomes the text "null".
				BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM BookMarks WHERE book_id = (SELECT id FROM Books WHERE file_path = '" + String.valueOf(file_path).replace("'", "''") + "') AND last_read = 0");
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static boolean DeleteBookshelfById(int id, int onlineType, boolean b) {
		boolean ret = false;
		try {
			int affectedCount = BooksDatabase.getInstance(MyApplication.getInstance()).delete("BookShelves", "id = ?", new String[] { id + "" });
			// The follow-up step runs only when a shelf row was actually removed.
			if (affectedCount > 0) {
				// b chooses between calling UpdateBookshelfById with -1 and deleting every book
				// record on the shelf.
				if (b) {
					UpdateBookshelfById(id, onlineType, -1L);
				} else {
					DeleteReadRecord(id);
				}
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static boolean DeleteContentItem(String strPath, int index) {
		boolean vRet = false;
		int idx = strPath.lastIndexOf('.');
		// strPath must contain a '.', otherwise substring throws, and that exception is not caught
		// here. For example, "a/book.txt" becomes "a/book_c1o2n3tent_v2.json".
		String file = strPath.substring(0, idx) + "_c1o2n3tent_v2.json";
		try {
			String content = ReadText(MyApplication.getInstance(), file);
			if (content == null) {
				// A missing content file counts as success.
				return true;
			}
			JsonObject2 j = new JsonObject2(content);
			// An index of -1 deletes the whole file. Any other index removes one entry and
			// rewrites the file.
			if (index == -1) {
				vRet = MyApplication.getInstance().getApplicationContext()
						.deleteFile(file);
			} else {
				vRet = j.getJsonArray("contents").remove(index);
				Config.WriteText(
						MyApplication.getInstance(),
						file,
						j.toString());
			}
		} catch (JsonException e) {
			e.printStackTrace();
			vRet = false;
		}
		return vRet;
	}

	public static boolean DeleteCustomTheme(int index) {
		boolean vRet = false;
		String str = ReadText(MyApplication.getInstance(), "readtheme.json");
		try {
			JsonArray2 array = new JsonArray2(str);
			array.remove(index);
			WriteText(MyApplication.getInstance(),
					"readtheme.json", array.toString());
			vRet = true;
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return vRet;
	}

	public static boolean DeleteDm189Record(long id) {
		boolean ret = false;
		try {
			BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM Dm189Records WHERE id = " + id);
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static boolean DeleteDm189Records(List<Long> ids) {
		boolean ret = false;
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("id IN(");
			String[] arrSel = new String[ids.size()];
			for (int i = 0; i < ids.size(); i++) {
				if (i != 0) {
					builder.append(',');
				}
				builder.append('?');
				arrSel[i] = String.valueOf(ids.get(i));
			}
			builder.append(')');
			BooksDatabase.getInstance(MyApplication.getInstance()).delete(
					"Dm189Records", builder.toString(), arrSel);
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static boolean DeleteDownloadRecord(int bookid, String filepath,
			boolean delete) {
		// Stays true when the file is missing or nothing matches. Only an exception gives false.
		boolean ret = true;
		String strJson = ReadText(MyApplication.getInstance(), "lastdownloadinfo.json");
		try {
			if (strJson != null) {
				JsonArray2 array = new JsonArray2(strJson);
				for (int i = 0; i < array.length(); i++) {
					JsonObject2 info = array.optJsonObject(i);
					if (info != null) {
						if (info.getInt("bookid") == bookid
								&& info.getString("file_path").equalsIgnoreCase(
										filepath)) {
							if (delete) {
								// Passing true here also deletes the book's source file.
								DeleteReadRecord(filepath, true);
							}
							// The loop breaks right after the removal, so the index shift cannot
							// skip entries, and only the first match is removed.
							array.remove(i);
							break;
						}
					}
				}
				// The file is rewritten even when no entry matched.
				WriteText(MyApplication.getInstance(),
						"lastdownloadinfo.json", array.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	public synchronized static void DeleteDownloadTask() {
		DeleteFile("downloadtask.json");
	}

	private static void DeleteFile(String filename) {
		MyApplication.getInstance().deleteFile(filename);
	}

	private static boolean DeleteLastReadInfo(long id) {
		boolean vRet = true;
		try {
			BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM BookMarks WHERE book_id = " + id);
		} catch (Exception e) {
			vRet = false;
			e.printStackTrace();
		}
		return vRet;
	}

	private static void DeleteOnlineContents(String filePart, int type) {
		// For example, "abc" with type 2 gives "abc_ibe_c1o2n3tent_cnet.json", type 3 gives
		// "..._open.json", and any other type gives "abc_ibe_c1o2n3tent.json".
		filePart += "_ibe_c1o2n3tent";
		if (type == 2)
			filePart += "_cnet.json";
		else if (type == 3)
			filePart += "_open.json";
		else
			filePart += ".json";
		MyApplication.getInstance().deleteFile(filePart);
	}

	public static boolean DeletePathRecord(int index) {
		boolean vRet = false;
		// -1 deletes the whole file. Other indexes rewrite it only when the removal succeeded.
		if (index == -1) {
			vRet = MyApplication.getInstance().getApplicationContext()
					.deleteFile("pathrecord.json");
		} else {
			String str = ReadText(MyApplication.getInstance(), "pathrecord.json");
			try {
				JsonArray2 array = new JsonArray2(str);
				vRet = array.remove(index);
				if (vRet) {
					WriteText(MyApplication.getInstance(),
							"pathrecord.json", array.toString());
				}
			} catch (JsonException e) {
				vRet = false;
				e.printStackTrace();
				Log.d("<iBook_debug>", "DeletePathRecord exception:" + e.getMessage());
			}
		}
		return vRet;
	}

	public static void DeleteReadInfoAndSrcFile(String strFilname,
			int onlinetype, boolean bDelSrc) {
		// A null or empty name does nothing at all.
		if (!TextUtils.isEmpty(strFilname)) {
			if (bDelSrc) {
				// For names ending in "ibe", the whole parent directory is removed instead of the
				// single file.
				if (strFilname.endsWith("ibe")) {
					FileUtils.deleteDirectory(PathHelper
							.parentPathOf(strFilname));
				} else {
					new File(strFilname).delete();
				}
			}
			// The cache cleanup below runs whether or not bDelSrc is set.
			int type = FileUtils.getBookFormat(strFilname);
			if (type == 2) {
				PathHelper helper = new PathHelper(strFilname);
				String fileKey = helper.getBaseName();
				DeleteTxtBlocks(fileKey);
				DeleteTxtContents(fileKey);
			} else if (type == 3) {
				DeleteBookFileInfo(strFilname);
				// With onlinetype 3, the parent directory is removed even when bDelSrc is false.
				if (onlinetype == 3) {
					FileUtils.deleteDirectory(PathHelper
							.parentPathOf(strFilname));
					DeleteOnlineContents(
							PathHelper.parentNameOf(strFilname), onlinetype);
				}
			} else if (type == 4) {
				DeleteOnlineContents(
						PathHelper.parentNameOf(strFilname), onlinetype);
			}
		}
	}

	public static void DeleteReadRecord(int iBookshelfId) {
		// Rows are copied out first because the file cleanup runs after the database rows are
		// gone.
		List<Map<String, Object>> vBooks = new ArrayList<Map<String, Object>>();
		try {
			BooksDatabase.CursorWrapper cursor = BooksDatabase.getInstance(
					MyApplication.getInstance())
					.query("SELECT id, file_path, onlinetype FROM Books WHERE bookshelf_id = "
							+ iBookshelfId, null);

			while (cursor.moveToNext()) {
				Map<String, Object> vBookInfo = new HashMap<String, Object>();
				vBookInfo.put("id", cursor.getLong(0));
				vBookInfo.put("file_path", cursor.optString(1, ""));
				vBookInfo.put("onlinetype", cursor.optInt(2, 0));
				vBooks.add(vBookInfo);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (vBooks.size() > 0) {
			boolean vRet = true;
			SQLiteDatabase db = BooksDatabase.getInstance(
					MyApplication.getInstance()).getDatabase();
			// Remarks and bookmarks are deleted before their Books rows, all in one transaction.
			// If setTransactionSuccessful is never reached, endTransaction rolls everything back.
			db.beginTransaction();
			try {
				for (int i = 0; i < vBooks.size(); i++) {
					long id = (Long) vBooks.get(i).get("id");
					db.execSQL("DELETE FROM BookRemarks WHERE book_id = " + id);
					db.execSQL("DELETE FROM BookMarks WHERE book_id = " + id);
				}
				db.execSQL("DELETE FROM Books WHERE bookshelf_id = "
						+ iBookshelfId);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				vRet = false;
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
			// Cached files are touched only after a committed delete. Source files are kept
			// because bDelSrc is false.
			if (vRet) {
				try {
					for (int i = 0; i < vBooks.size(); i++) {
						Map<String, Object> vBookInfo = vBooks.get(i);
						String strFile = (String) vBookInfo.get("file_path");
						int onlineType = (Integer) vBookInfo.get("onlinetype");
						DeleteReadInfoAndSrcFile(strFile, onlineType, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean DeleteReadRecord(long id, String strFile,
			int onlineType, boolean b) {
		// Only a database failure gives false. Errors in the file cleanup are printed and ignored.
		boolean vRet = true;
		SQLiteDatabase db = BooksDatabase.getInstance(
				MyApplication.getInstance()).getDatabase();
		db.beginTransaction();
		try {
			db.execSQL("DELETE FROM BookRemarks WHERE book_id = " + id);
			db.execSQL("DELETE FROM BookMarks WHERE book_id = " + id);
			db.execSQL("DELETE FROM Books WHERE id = " + id);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			vRet = false;
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		if (vRet) {
			try {
				DeleteReadInfoAndSrcFile(strFile, onlineType, b);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return vRet;
	}

	public static boolean DeleteReadRecord(String strFilename, boolean b) {
		boolean vRet = true;
		SQLiteDatabase db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
		db.beginTransaction();
		try {
			db.execSQL("DELETE FROM BookRemarks WHERE book_id = (SELECT id FROM Books WHERE file_path = '"
					+ String.valueOf(strFilename).replace("'", "''") + "')");
			db.execSQL("DELETE FROM BookMarks WHERE book_id = (SELECT id FROM Books WHERE file_path = '"
					+ String.valueOf(strFilename).replace("'", "''") + "')");
			db.execSQL("DELETE FROM Books WHERE file_path = '" + String.valueOf(strFilename).replace("'", "''")
					+ "'");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			vRet = false;
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		if (vRet) {
			try {
				DeleteReadInfoAndSrcFile(strFilename, 0, b);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return vRet;
	}

	/**
	 * Each map needs a Long under "id", a String under "filename" and an Integer under
	 * "onlinetype". These keys differ from the "file_path" key used by the shelf variant.
	 */
	public static boolean DeleteReadRecord(List<Map<String, Object>> files,
			boolean b) {
		boolean vRet = true;
		SQLiteDatabase db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
		db.beginTransaction();
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("id IN(");
			String[] arrSel = new String[files.size()];
			for (int i = 0; i < files.size(); i++) {
				long id = (Long) files.get(i).get("id");
				arrSel[i] = String.valueOf(id);
				// For example, three ids build "id IN(?, ?, ?)", with the ids bound in the same
				// order.
				if (i == 0) {
					builder.append("?");
				} else {
					builder.append(", ?");
				}
				// A missing or wrongly typed "id" throws inside the transaction and rolls back
				// every delete.
				db.execSQL("DELETE FROM BookRemarks WHERE book_id = " + id);
				db.execSQL("DELETE FROM BookMarks WHERE book_id = " + id);
			}
			builder.append(")");
			db.delete("Books", builder.toString(), arrSel);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			vRet = false;
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		if (vRet) {
			try {
				// An exception here stops cleanup for the remaining files, but the database delete
				// stays committed.
				for (int i = 0; i < files.size(); i++) {
					Map<String, Object> vBookInfo = files.get(i);
					String strFile = (String) vBookInfo.get("filename");
					int onlineType = (Integer) vBookInfo.get("onlinetype");
					DeleteReadInfoAndSrcFile(strFile, onlineType, b);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return vRet;
	}

	/**
	 * Clears remarks and bookmarks but keeps the Books row itself. File cleanup uses onlinetype 0.
	 */
	public static boolean DeleteReadRecordExceptBookRecord(String strFilname,
			boolean bDelSrc) {
		boolean vRet = true;
		SQLiteDatabase db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
		db.beginTransaction();
		try {
			db.execSQL("DELETE FROM BookRemarks WHERE book_id = (SELECT id FROM Books WHERE file_path = '"
					+ String.valueOf(strFilname).replace("'", "''") + "')");
			db.execSQL("DELETE FROM BookMarks WHERE book_id = (SELECT id FROM Books WHERE file_path = '"
					+ String.valueOf(strFilname).replace("'", "''") + "')");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			vRet = false;
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		if (vRet) {
			try {
				DeleteReadInfoAndSrcFile(strFilname, 0, bDelSrc);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return vRet;
	}

	public static boolean DeleteReadTtfs(int index) {
		boolean vRet = false;
		String str = ReadText(MyApplication.getInstance(), "readttf.json");
		if (str != null) {
			try {
				JsonArray2 array = new JsonArray2(str);
				// The file is rewritten even when remove reports false.
				vRet = array.remove(index);
				WriteText(MyApplication.getInstance(),
						"readttf.json", array.toString());
			} catch (JsonException e) {
				e.printStackTrace();
				vRet = false;
			}
		}
		return vRet;
	}

	private static void DeleteTxtBlocks(String fileKey) {
		String json = fileKey + "_blocks.json";
		MyApplication.getInstance().deleteFile(json);
	}

	private static void DeleteTxtContents(String fileKey) {
		String json = fileKey + "_c1o2n3tent.json";
		MyApplication.getInstance().deleteFile(json);
		// Both content file variants of a text book are removed.
		json = fileKey + "_c1o2n3tent_v2.json";
		MyApplication.getInstance().deleteFile(json);
	}

	public static boolean EditContentItem(String strPath, int index,
			String title) {
		boolean vRet = true;
		int idx = strPath.lastIndexOf('.');
		String file = strPath.substring(0, idx) + "_c1o2n3tent_v2.json";
		try {
			String content = ReadText(MyApplication.getInstance(), file);
			JsonObject2 j = new JsonObject2(content);
			j.getJsonArray("contents").getJsonObject(index).put("name", (Object) title);
			WriteText(MyApplication.getInstance(),
					file, j.toString());
		} catch (JsonException e) {
			e.printStackTrace();
			vRet = false;
		}
		return vRet;
	}

	// Falls back to the first shelf's items when no shelf has the given id.
	private static List<Map<String, Object>> FindBookshelfListByIndex(
			List<BookshelfItem> shelves, int index) {
		// The index is compared against each shelf's iId, not its list position. An empty list
		// throws at get(0).
		for (int i = 0, l = shelves.size(); i < l; i++) {
			BookshelfItem item = shelves.get(i);
			if (item.iId == index) {
				return item.iItems;
			}
		}
		return shelves.get(0).iItems;
	}

	/**
	 * Returns boxed Integer defaults for font height, line height and read-info font height, and
	 * null for any other id. Only the read-info height depends on density: high 20, low 26, medium
	 * 25, and 17 otherwise.
	 */
	public static Object GenerateDefaultParam(int id) {
		int density = StorageDisplay.getDisplayMetrics2().densityDpi;
		switch (density) {
		case DisplayMetrics.DENSITY_HIGH: {
			if (id == ConstantValues.READER_SEC_KEYS.rd_fontheight.ordinal()) {
				return 30;
			} else if (id == ConstantValues.READER_SEC_KEYS.rd_lineheight
					.ordinal()) {
				return 18;
			} else if (id == ConstantValues.READER_SEC_KEYS.rd_readinfofontheight
					.ordinal()) {
				return 20;
			}
		}
			// Reached only when the id matched none of the three keys, which leads to the null
			// return.
			break;
		case DisplayMetrics.DENSITY_LOW: {

			if (id == ConstantValues.READER_SEC_KEYS.rd_fontheight.ordinal()) {
				return 30;
			} else if (id == ConstantValues.READER_SEC_KEYS.rd_lineheight
					.ordinal()) {
				return 18;
			} else if (id == ConstantValues.READER_SEC_KEYS.rd_readinfofontheight
					.ordinal()) {
				return 26;
			}
		}
			break;
		case DisplayMetrics.DENSITY_MEDIUM: {
			if (id == ConstantValues.READER_SEC_KEYS.rd_fontheight.ordinal()) {
				return 30;
			} else if (id == ConstantValues.READER_SEC_KEYS.rd_lineheight
					.ordinal()) {
				return 18;
			} else if (id == ConstantValues.READER_SEC_KEYS.rd_readinfofontheight
					.ordinal()) {
				return 25;
			}
		}
			break;

		default: {
			if (id == ConstantValues.READER_SEC_KEYS.rd_fontheight.ordinal()) {
				return 30;
			} else if (id == ConstantValues.READER_SEC_KEYS.rd_lineheight
					.ordinal()) {
				return 18;
			} else if (id == ConstantValues.READER_SEC_KEYS.rd_readinfofontheight
					.ordinal()) {
				return 17;
			}
		}
			break;
		}
		return null;
	}

}
