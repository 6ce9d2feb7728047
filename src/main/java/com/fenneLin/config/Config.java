/*
 * Keeps the app's persistent state in three stores: the default SharedPreferences behind
 * gGlobalPref, JSON files in app-private storage read and written through ReadText and WriteText,
 * and BooksDatabase tables such as Books, BookShelves, BookMarks and BookRemarks. Reader,
 * file-manager and system settings live in static fields of ReaderSec, FilemanSec and SystemSec.
 * Parse fills them from the config file or PrepareDefaultProp sets defaults, and Save writes them
 * back with the theme styles. Book rows enter through AddReadRecord, BatchAddReadRecord and the
 * migration methods, and leave as maps built by PrepareMapFromJson. Most methods catch their own
 * exceptions and signal failure through -1, false or null.
 */
package com.fenneLin.config;

import static com.fenneLin.config.ConstantValues.FILEMAN_SEC_KEYS.*;
import static com.fenneLin.config.ConstantValues.READER_SEC_KEYS.*;
import static com.fenneLin.config.ConstantValues.STATIC_READER_SEC_KEYS.*;
import static com.fenneLin.config.ConstantValues.SYSTEM_SEC_KEYS.*;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import app.reader.epub.model.BookChapter;
import app.reader.epub.model.BookInfo;
import app.reader.epub.model.BookResourceList;
import app.strings.StringUtils;
import com.fenneLin.R;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookListItem;
import com.fenneLin.bookstore.BookMeta.MWelfareBookInfo;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.bookstore.WelfareBookGroup;
import com.fenneLin.config.BooksDatabase.CursorWrapper;
import com.fenneLin.config.ConstantValues.FILEMAN_SEC_KEYS;
import com.fenneLin.config.ConstantValues.READER_SEC_KEYS;
import com.fenneLin.config.ConstantValues.SYSTEM_SEC_KEYS;
import com.fenneLin.download.BookRemark;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.entity.PointsTask;
import com.fenneLin.file.FileList;
import com.fenneLin.file.FileUtils;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject;
import com.fenneLin.json.ConfigJsonObject;
import com.fenneLin.model.ViewState;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.DeviceId;
import com.fenneLin.util.Logger;
import com.fenneLin.util.PathHelper;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.util.ZipUtil;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

/**
 * Every member is static, so all callers share gGlobalPref, gRandom and the nested section fields.
 * Only AddDownloadTask, ContainDownloadTask, DeleteDownloadTask and RemoveDownloadTask take a
 * lock, all of them on Config.class. That keeps their read-modify-write cycles on
 * downloadtask.json from interleaving. The other file and table helpers take no lock.
 */
public class Config {
	/**
	 * Default preferences of the application context. GetBoolean, GetInt, GetLong, GetString and
	 * the Put and Remove helpers all go through this one instance, and ClearPreferenceAll replaces
	 * it.
	 */
	public static SharedPreferences gGlobalPref;
	/**
	 * Seeded from the clock once, when the class loads. RandomColorfulCover draws every colourful
	 * cover index from it.
	 */
	private static Random gRandom;
	/**
	 * File name that Parse reads and that Save writes the three settings sections to.
	 */
	public static String configFileName;
    static {
    	// Runs on the first use of Config, so MyApplication.getInstance() must already return the
    	// application by then. A null there makes class initialisation throw.
    	Config.configFileName = "ibookconfig.json";
    	Config.gGlobalPref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getApplicationContext());
    	Config.gRandom = new Random(System.currentTimeMillis());
    }
    
    /**
     * Installs a skin archive into files/skins and returns the theme name, or null. Only
     * version.txt is extracted first. Its JSON must hold a positive version and a
     * minsupportsoftversion no greater than MyApplication.versionCode; otherwise the extracted
     * entry is deleted again and null is returned. Example: version 3 with minsupportsoftversion
     * 20 is accepted on versionCode 25 and rejected on 15. A file without minsupportsoftversion
     * defaults to Integer.MAX_VALUE and is rejected. On success the whole archive is unzipped, and
     * the value extractEntry returned becomes the name.
     */
    public static String AddAppTheme(String path) {
    	String themeName = null;
    	File skinDir = new File(MyApplication.getInstance().getFilesDir(), "skins");
    	// Nothing can be extracted without the skins directory, so a directory that neither exists
    	// nor can be created ends the call with null.
    	if((!skinDir.exists()) && (!skinDir.mkdir())) {
    		return null;
    	}

    	try {
    		String extracted = ZipUtil.extractEntry(path, skinDir.getAbsolutePath(), "/version.txt");
    		if(extracted != null) {
    			FileInputStream versionStream = new FileInputStream(skinDir.getAbsolutePath() + "/version.txt");
    			// The version file is read in one call into a buffer sized by available().
    			byte[] versionBytes = new byte[versionStream.available()];
    			versionStream.read(versionBytes);
    			versionStream.close();
    			JsonObject versionInfo = new JsonObject(new String(versionBytes));
    			int version = versionInfo.optInt("version", 0);
    			int minSupportVersion = versionInfo.optInt("minsupportsoftversion", 2147483647);
    			// A missing or non-positive version marks the archive as unusable. The partial
    			// extraction is removed so no half-installed skin folder is left for GetAppThemes
    			// to list.
    			if(version <= 0) {
    				FileList.deleteRecursively(new File(skinDir.getAbsolutePath() + "/" + extracted));
    				return null;
    			}

    			// Skins that need a newer app than the running one are removed the same way.
    			if(MyApplication.versionCode < minSupportVersion) {
    				FileList.deleteRecursively(new File(skinDir.getAbsolutePath() + "/" + extracted));
    				return null;
    			}

    			// The extract filter is set through a static call, so it is state shared by later
    			// ZipUtil calls. It is reset to null just before the full unzip of the archive.
    			ZipUtil.setExtractFilter(((ArrayList)null));
    			ZipUtil.unzip(path, skinDir.getAbsolutePath());
    			themeName = extracted;
    		}
    		else {
    			return null;
    		}

    		return themeName;
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}

    	return null;
    }
    
    /**
     * Unzips the stream straight into files/skins with no version check, unlike the path overload.
     * Returns true only when unzipStream finished without throwing, and false when the skins
     * directory could not be created. The stream is not closed here, so the caller keeps ownership
     * of it.
     */
    public static boolean AddAppTheme(InputStream stream) {
    	boolean added = false;

    	File skinDir = new File(MyApplication.getInstance().getFilesDir(), "skins");
    	if(!skinDir.exists()) {
    		if(!skinDir.mkdir()) {
    			return added;
    		}
    	}

    	try {
    		ZipUtil.unzipStream(stream, skinDir.getAbsolutePath());
    		added = true;
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}

    	return added;
    }

    /**
     * last_read is not written here. getBookmarkData and DeleteBookmark select rows with last_read
     * = 0, so they see this row only if that column ends up 0. Exceptions are printed and
     * swallowed, so the caller cannot tell whether the row was stored.
     */
    public static void AddBookMark(ChapterInfo chapter) {
    	try {
    		ContentValues values = new ContentValues();
    		// The ChapterInfo fields carry the bookmark as getBookmarkData fills them: endOffset the
    		// book id, chapterUrl the content, chapterIndex the pos, wordCount the offset, title the
    		// chapter name.
    		values.put("book_id", chapter.endOffset);
    		values.put("percent", chapter.progress);
    		values.put("pos", chapter.chapterIndex);
    		values.put("offset", chapter.wordCount);
    		values.put("content", chapter.chapterUrl);
    		values.put("chapter_name", chapter.title);
    		BooksDatabase.getInstance(MyApplication.getInstance()).insert("BookMarks", values);
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Inserts a remark row and returns the id BooksDatabase.insert reports, or -1 when building or
     * inserting the row threw. create_time and update_time are not written here.
     * GetBookRemarksData orders by update_time, and UpdateBookRemark is the only shown code that
     * sets it.
     */
    public static long AddBookRemark(BookRemark bookRemark) {
    	long insertedId = -1;
    	try {
    		ContentValues values = new ContentValues();
    		values.put("book_id", bookRemark.bookId);
    		values.put("percent", bookRemark.percent);
    		values.put("begin_pos", bookRemark.beginPos);
    		values.put("begin_offset", bookRemark.beginOffset);
    		values.put("end_pos", bookRemark.endPos);
    		values.put("end_offset", bookRemark.endOffset);
    		values.put("content", bookRemark.content);
    		values.put("comment", bookRemark.comment);
    		values.put("chapter", bookRemark.chapter);
    		values.put("color", bookRemark.color);
    		values.put("layout_param", bookRemark.layoutParam);
    		values.put("page_begin_pos", bookRemark.pageBeginPos);
    		values.put("page_begin_offset", bookRemark.pageBeginOffset);
    		insertedId = BooksDatabase.getInstance(MyApplication.getInstance()).insert("BookRemarks", values);
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}

    	return insertedId;
    }

    /**
     * Creates a shelf whose id is the String hash code of its name, except that the name 网络书架
     * always gets Integer.MAX_VALUE. Return codes: 0 after inserting; Integer.MAX_VALUE when a
     * shelf already has that id; Integer.MIN_VALUE when a shelf with a different id has the same
     * name ignoring case; -1 on an exception.
     */
    public static int AddBookshelf(String bookshelfName) {
    	int result = 0x80000000;
    	try {
    		// Example: "A".hashCode() is 65, so shelf A gets id 65. A different name whose hash is
    		// also 65 finds that row by id and returns Integer.MAX_VALUE instead of creating a
    		// second shelf.
    		int shelfId = bookshelfName.hashCode();
    		if(bookshelfName.equalsIgnoreCase("网络书架")) {
    			shelfId = 0x7FFFFFFF;
    		}

    		// Single quotes are doubled because the name is pasted into SQL string literals below,
    		// so O'Neil becomes O''Neil.
    		String escapedName = bookshelfName.replace("\'", "\'\'");
    		BooksDatabase.CursorWrapper cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, name FROM BookShelves WHERE id = " + shelfId + " OR name = \'" + escapedName + "\'", null);
    		// Only the first row returned is examined, and an id match is tested before a name
    		// match.
    		if(cursor.moveToNext()) {
    			if(shelfId == cursor.getInt(0)) {
    				cursor.close();
    				return 0x7FFFFFFF;
    			}

    			String existingName = cursor.optString(1, "");
    			if(bookshelfName.equalsIgnoreCase(existingName)) {
    				cursor.close();
    				return result;
    			}
    		}

    		cursor.close();
    		// idx is one more than the current largest, so the shelf comes last in every ORDER BY
    		// idx listing. If the table is empty, MAX(idx) is NULL and so is the new idx.
    		BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("INSERT INTO BookShelves(id, name, visible, idx) VALUES(" + shelfId + ", \'" + escapedName + "\', 1, (SELECT MAX(idx)+1 FROM BookShelves))");
    		result = 0;
    		return result;
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}

    	return -1;
    }

    /**
     * Makes sure the history shelf with id Integer.MIN_VALUE exists, appending it at the end of
     * the order under the given name. Returns 0 both when it already existed and when it was just
     * created, and -1 on an exception. The AddReadRecord overloads move a finished book there only
     * when they get 0.
     */
    public static int AddBookshelfForHistory(String bookshelfName) {
    	int result = 0;
    	try {
    		// 0x80000000 is Integer.MIN_VALUE and concatenates as -2147483648, the same literal
    		// the INSERT below uses.
    		BooksDatabase.CursorWrapper cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id FROM BookShelves WHERE id = " + 0x80000000, null);
    		if(cursor.moveToNext()) {
    			cursor.close();
    			return result;
    		}

    		cursor.close();
    		BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("INSERT INTO BookShelves(id, name, visible, idx) VALUES(-2147483648, \'" + bookshelfName.replace("\'", "\'\'") + "\', 1, (SELECT MAX(idx)+1 FROM BookShelves))");
    		return result;
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}

    	return -1;
    }

    /**
     * Same pattern for the shelf with id Integer.MAX_VALUE, but the result codes differ: an
     * existing shelf gives Integer.MIN_VALUE, a fresh insert 0 and an exception -1. The name is
     * used only when the row has to be created.
     */
    public static int AddBookshelfForOnline(String bookshelfName) {
    	try {
    		BooksDatabase.CursorWrapper cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id FROM BookShelves WHERE id = " + 0x7FFFFFFF, null);
    		if(cursor.moveToNext()) {
    			cursor.close();
    			return 0x80000000;
    		}

    		cursor.close();
    		BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("INSERT INTO BookShelves(id, name, visible, idx) VALUES(2147483647, \'" + bookshelfName.replace("\'", "\'\'") + "\', 1, (SELECT MAX(idx)+1 FROM BookShelves))");
    		return 0;
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}

    	return -1;
    }

    // The built-in custom themes sit at fixed offsets from the end of the theme list;
    // flags[0] selects the alternative offsets for the first two.
    public static boolean AddCustomTheme(int textcolor, boolean useBgColor, int bgcolor, String bgimage, String themeName, boolean... flags) {
    	// Reads readtheme.json, falling back to InitReadTheme, edits one entry and writes the
    	// array back. True means the write was reached without a JSON error. In the thirteen-entry
    	// default list: length-7 is index 6 and length-3 index 10, the two 自定义1 entries; length-6
    	// and length-2 are indexes 7 and 11, the two 自定义2 entries; length-5 is index 8, 自定义3.
    	boolean saved = false;
    	String themeText = ReadText(MyApplication.getInstance(), "readtheme.json");
    	try {
    		if(themeText == null) {
    			themeText = InitReadTheme();
    		}

    		JsonArray themes = new JsonArray(themeText);
    		if(themeName.equalsIgnoreCase("自定义1")) {
    			JsonObject theme = null;
                if(flags.length > 0 && flags[0]) {
                    theme = themes.getJsonObject(themes.length() - 3);
                }
    			else {
                    theme = themes.getJsonObject(themes.length() - 7);
                }

    			// A built-in slot is overwritten in place and keeps sys true, so GetReadThemes
    			// still treats it as built-in. Both bgcolor and bgimage are stored regardless of
    			// useBgColor.
    			theme.put("sys", true);
    			theme.put("textcolor", textcolor);
    			theme.put("usebgcolor", useBgColor);
    			theme.put("bgcolor", bgcolor);
    			theme.put("bgimage", ((Object)bgimage));
    		}
    		else if(themeName.equalsIgnoreCase("自定义2")) {
    			JsonObject theme = null;
                if(flags.length > 0 && flags[0]) {
                    theme = themes.getJsonObject(themes.length() - 2);
                }
                else {
                    theme = themes.getJsonObject(themes.length() - 6);
                }

    			theme.put("sys", true);
    			theme.put("textcolor", textcolor);
    			theme.put("usebgcolor", useBgColor);
    			theme.put("bgcolor", bgcolor);
    			theme.put("bgimage", ((Object)bgimage));
    		}
    		else if(themeName.equalsIgnoreCase("自定义3")) {
    			JsonObject theme = themes.getJsonObject(themes.length() - 5);
    			theme.put("sys", true);
    			theme.put("textcolor", textcolor);
    			theme.put("usebgcolor", useBgColor);
    			theme.put("bgcolor", bgcolor);
    			theme.put("bgimage", ((Object)bgimage));
    		}
    		else {
    			// Any other name becomes a user theme with sys false that stores only the
    			// background it uses: bgcolor when useBgColor is set, bgimage otherwise.
    			JsonObject newTheme = new JsonObject();
    			newTheme.put("sys", false);
    			newTheme.put("textcolor", textcolor);
    			newTheme.put("usebgcolor", useBgColor);
    			if(themeName != null) {
    				newTheme.put("name", ((Object)themeName));
    			}

    			if(useBgColor) {
    				newTheme.put("bgcolor", bgcolor);
    			}
    			else {
    				newTheme.put("bgimage", ((Object)bgimage));
    			}

    			// Inserting at length-7 places the theme before the fixed seven-entry tail and
    			// keeps that tail at the same distance from the end. The offsets above therefore
    			// still find it after user themes are added. In a thirteen-entry list the new
    			// theme becomes index 6, and the first 自定义1 moves to 7.
    			themes.insert(themes.length() - 7, newTheme);
    		}

    		WriteText(MyApplication.getInstance(), "readtheme.json", themes.toString());
    		saved = true;
    	}
    	catch(JsonException e) {
    		e.printStackTrace();
    	}

    	return saved;
    }

    /**
     * Prepends a download record to lastdownloadinfo.json, unless one with the same bookid and a
     * file_path equal ignoring case already exists. A missing file starts a new array. Any
     * exception, for example an entry lacking bookid, is logged and the record is dropped.
     */
    public static void AddDownloadRecord(int bookId, String name, String path, String author, String thumb, String intro, long totalSize) {
    	int index = 0;
    	String text = ReadText(MyApplication.getInstance(), "lastdownloadinfo.json");
    	try {
    		JsonArray infos = null;
    		if(text != null) {
    			infos = new JsonArray(text);
    			// Elements that optJsonObject cannot return as objects come back null and are
    			// skipped, not compared.
    			for(; index < infos.length(); index++) {
    				JsonObject info = infos.optJsonObject(index);
    				if(info != null && info.getInt("bookid") == bookId && info.getString("file_path").equalsIgnoreCase(path)) {
    					return;
    				}
    			}
    		}
    		else {
    			infos = new JsonArray();
    		}

    		JsonObject record = new JsonObject();
    		record.put("bookid", bookId);
    		record.put("file_name", (Object)name);
    		record.put("file_path", (Object)path);
    		record.put("author", (Object)author);
    		record.put("totalsize", totalSize);
    		record.put("thumb", (Object)thumb);
    		record.put("intro", (Object)intro);
    		// Inserting at index 0 keeps the newest download first, which is the order
    		// getDownloadData returns them in.
    		infos.insert(0, record);
    		WriteText(MyApplication.getInstance(), "lastdownloadinfo.json", infos.toString());
    	}
    	catch(Exception e) {
    		Log.e("AddDownloadRecord", e.getMessage());
    	}
    }

    /**
     * Appends the url to the JSON array in downloadtask.json without a duplicate check;
     * ContainDownloadTask is the lookup for that. The method lock is Config.class, shared with the
     * other download-task helpers.
     */
    public static synchronized void AddDownloadTask(String url) {
    	try {
    		String text = ReadText(MyApplication.getInstance(), "downloadtask.json");
    		if(text == null) {
    			// A missing file is treated as an empty array, so the first task creates the file.
    			text = "[]";
    		}

    		JsonArray tasks = new JsonArray(text);
    		tasks.put(url);
    		WriteText(MyApplication.getInstance(), "downloadtask.json", tasks.toString());
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Appends an object holding the path to pathrecord.json, duplicates included. Returns true
     * once the text is handed to WriteText, which reports no failure. Returns false when the
     * existing file is not valid JSON.
     */
    public static boolean AddPathRecord(String path) {
    	String text = ReadText(MyApplication.getInstance(), "pathrecord.json");
    	try {
			JsonArray records;
			if(text == null) {
				records = new JsonArray();
			}
			else {
				records = new JsonArray(text);
			}

			JsonObject record = new JsonObject();
			record.put("path", ((Object)path));
			records.put(record);
			WriteText(MyApplication.getInstance(), "pathrecord.json", records.toString());
			return true;
    	}
    	catch(JsonException e) {
    		e.printStackTrace();
    		Log.d("<iBook_debug>", "AddPathRecord exception:" + e.getMessage());
    		return false;
    	}
    }

    /**
     * Updates the Books row with the given id from a ViewState. It hands over to the matching
     * private overload when bookId is not positive or no row has that id. The returned array is
     * {shelf id, history marker, record id}: ids[0] is the row's bookshelf_id (or -1 after an
     * exception), ids[1] becomes Integer.MIN_VALUE when the book moved to the history shelf, and
     * ids[2] is bookId on this path.
     */
    public static long[] AddReadRecord(long bookId, ViewState viewState, BookMeta.MBookSimpleInfo info) {
    	boolean found = true;
    	long[] ids;
    	if(bookId <= 0) {
    		ids = AddReadRecord(viewState, info);
    	}
    	else {
    		// -10 in ids[0] marks that no shelf id has been read yet. ids[1] stays -1 unless the
    		// book moves to history.
    		ids = new long[]{-10L, -1L, -1L};
    		try {
    			ids[2] = bookId;
    			String storedCover = null;
    			BooksDatabase.CursorWrapper cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, bookshelf_id, file_type, cover_path FROM Books WHERE id = " + bookId, null);
    			int storedType;
    			if(cursor.moveToNext()) {
    				ids[0] = cursor.getInt(1);
    				storedType = cursor.getInt(2);
    				storedCover = cursor.optString(3, "");
    			}
    			else {
    				storedType = 0;
    				found = false;
    			}

    			cursor.close();
    			if(!found) {
    				ids = AddReadRecord(viewState, info);
    			}
    			else {
    				ContentValues values = new ContentValues();
    				// The autoremove preference defaults to true, so the history move is on unless
    				// it was turned off.
    				if(Config.GetBoolean("autoremove", true)) {
    					// A position of 4 is replaced by the stored file_type, so the history test
    					// and the file_type update below work with the type already in the row.
    					if(viewState.position == 4) {
    						viewState.position = storedType;
    					}

    					int shelfId = ((int) ids[0]);
    					// A finished book is moved to the history shelf
    					if(viewState.enabled && viewState.score > 99.999 && shelfId != Integer.MIN_VALUE && viewState.position != 5) {
    						// The percentage is reset on the caller's ViewState itself, so the
    						// caller sees 0 and read_percentage stores 0 below. This happens even
    						// when the history shelf cannot be created.
    						viewState.score = 0.0;
    						// bookshelf_id changes only when the history shelf is available.
    						// Otherwise the book stays on its shelf, with its progress already
    						// zeroed.
    						if(Config.AddBookshelfForHistory("历史阅读") == 0) {
    							values.put("bookshelf_id", Integer.MIN_VALUE);
    							ids[1] = -2147483648L;
    						}
    					}
    				}

    				values.put("file_path", viewState.text);
    				values.put("book_name", info.name);
    				// A position still equal to 4 means the row's own type is 4, so file_type is
    				// left as it is.
    				if(viewState.position != 4) {
    					values.put("file_type", viewState.position);
    				}

    				// last_read is local time text in YYYY-MM-DD HH:MM:SS form. That text sorts in
    				// time order, which the ORDER BY last_read queries rely on.
    				Time now = new Time();
    				now.setToNow();
    				values.put("last_read", now.format("%Y-%m-%d %H:%M:%S"));
    				values.put("read_percentage", viewState.score);
    				values.put("chapter_count", info.chapterCount);
    				values.put("current_chapter", viewState.count);
    				values.put("mapsize", viewState.description);
    				// With visible set, the metadata from info overwrites the row, and storedCover
    				// takes info's cover. The fallback below then fills a cover only when that
    				// cover is empty.
    				if(viewState.visible) {
    					values.put("author", info.author);
    					values.put("category", info.category);
    					values.put("status", info.status);
    					values.put("wordcount", info.wordCount);
    					values.put("intro", info.intro != null ? info.intro : "");
    					values.put("cover_path", info.coverPath);
    					values.put("cover_type", 1);
    					storedCover = info.coverPath;
    				}

    				// A cover is filled in only when the row lacks one: info.coverPath if it is
    				// non-empty, otherwise whatever CommonUtils.findLocalCover finds for the file
    				// path.
    				if(storedCover == null || storedCover.length() <= 0) {
    					if(info.coverPath != null && info.coverPath.length() > 0) {
    						values.put("cover_path", info.coverPath);
    					}
    					else {
    						values.put("cover_path", CommonUtils.findLocalCover(viewState.text));
    					}
    				}

    				BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", values, "id = ?", new String[]{String.valueOf(bookId)});
    			}
    		}
    		catch(Exception e) {
    			// Any failure marks ids[0] as -1; ids[2] still holds bookId.
    			ids[0] = -1L;
    			e.printStackTrace();
    		}
    	}

    	return ids;
    }

    /**
     * Performs the same update as the ViewState overload, with the values passed one by one.
     * result and completed are handed to the private overload as its visible and selected flags.
     * extraParams follow that overload's layout: [0] default shelf (Integer), [1] remote id, [2]
     * uniform id (Long), [3] chapter count (Integer), [4] online type (Integer). Apart from the
     * cast of [0] below, this method itself reads only [3].
     */
    public static long[] AddReadRecord(long bookId, String filePath, String bookName, int type, double percent, String pos, String coverPath, boolean result, boolean completed, Object... extraParams) {
    	int chapterCount;
		long[] ids;
        if(bookId <= 0) {
            return AddReadRecord(filePath, bookName, type, percent, pos, coverPath, result, completed, extraParams);
        }
        else {
			ids = new long[]{-10L, -1L, -1L};
			// The first extra value must be an Integer. The cast runs before the try, so any other
			// type throws ClassCastException to the caller.
			if(extraParams.length > 0) {
				((Integer) extraParams[0]).intValue();
			}

			chapterCount = -1;
			// A chapter count of 0 or less, or fewer than four extras, leaves chapter_count in the
			// row untouched.
			if (extraParams.length >= 4) {
				chapterCount = (int) ((Integer) extraParams[3]);
			}

            try {
                ids[2] = bookId;
                String storedCover = null;
                boolean found = false;
                int storedType = 0;
                BooksDatabase.CursorWrapper cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, bookshelf_id, file_type, cover_path FROM Books WHERE id = " + bookId, null);
                if (cursor.moveToNext()) {
                    found = true;
                    ids[0] = ((long) (cursor.getInt(1)));
                    storedType = cursor.getInt(2);
                    storedCover = cursor.optString(3, "");
                }

                cursor.close();
                if(!found) {
                    return AddReadRecord(filePath, bookName, type, percent, pos, coverPath, result, completed, extraParams);
                }

                int shelfId = ((int)ids[0]);
                ContentValues values = new ContentValues();
                if (Config.GetBoolean("autoremove", true)) {
                    // As in the ViewState overload, type 4 takes the stored file_type before the
                    // history test.
                    if (type == 4) {
                        type = storedType;
                    }

                    // A finished book is moved to the history shelf
                    if ((completed) && (percent > 99.999)) {
                        if ((shelfId != Integer.MIN_VALUE) && (type != 5)) {
                            // percent is set to 0 here and written as read_percentage. The shelf
                            // changes only if the history shelf exists or could be created.
                            percent = 0.0;
                            if (Config.AddBookshelfForHistory("历史阅读") == 0) {
                                values.put("bookshelf_id", Integer.MIN_VALUE);
                                ids[1] = -2147483648L;
                            }
                        }
                    }
                }

                values.put("file_path", filePath);
                values.put("book_name", bookName);
                if (type != 4) {
                    values.put("file_type", type);
                }

                Time now = new Time();
                now.setToNow();
                values.put("last_read", now.format("%Y-%m-%d %H:%M:%S"));
                values.put("read_percentage", percent);
                if (chapterCount > 0) {
                    values.put("chapter_count", chapterCount);
                }

                // hasCover is 1 when the row already has a non-empty cover_path, and only then is
                // the cover left alone.
                int hasCover = (storedCover == null || storedCover.length() <= 0) ? 0 : 1;
                if (hasCover == 0) {
                    if (coverPath != null && coverPath.length() > 0) {
                        values.put("cover_path", coverPath);
                    } else {
                        coverPath = CommonUtils.findLocalCover(filePath);
                        values.put("cover_path", coverPath);
                    }
                }
                BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", values, "id = ?", new String[]{String.valueOf(bookId)});
            } catch (Exception e) {
                ids[0] = -1L;
                e.printStackTrace();
            }
        }

        return ids;
    }


    // ---- from Config.2.java ----
    private static long[] AddReadRecord(ViewState view, BookMeta.MBookSimpleInfo meta) {
    	// Finds or creates the Books row for the file in view.text and returns {shelf id, history
    	// marker, record id}, like the String overload. For types other than 4 and 5, the row is
    	// matched by the file name at the end of file_path, so the same file name in another
    	// folder hits the existing row. For types 4 and 5 it is matched by the parent directory
    	// prefix. Example: if getName gives book.txt, LIKE '%book.txt' also matches a stored
    	// /sd/b/book.txt.
    	long[] ret = new long[]{-10L, -1L, -1L};
        // view.lastIndex is the shelf a new row goes to. Both -1 and Integer.MIN_VALUE mean no
        // shelf was chosen; shelf 0 or Integer.MAX_VALUE is then used.
        int defaultShelf = view.lastIndex;
        int total = meta.chapterCount;
        int online_type = view.flags;
        try {
        	String extraName = null;
	        // Without a name in meta, the path's base name from PathHelper becomes the book name
	        // and is written back into meta.
	        if(view.position != 4 && view.position != 5) {
		        if(meta.name != null && meta.name.length() > 0)
			        extraName = new PathHelper(view.text).getName();
		        else {
			        PathHelper path = new PathHelper(view.text);
			        meta.name = path.getBaseName();
			        extraName = path.getName();
		        }
	        }
            long recordId = -1;
            boolean exist = false;
            int dbType = 0;
            String dbCover = null;
            CursorWrapper cursor;
	        // For types 4 and 5, extraName stays null and the query uses the parent directory of
	        // view.text as a prefix instead.
	        if(view.position != 4 && view.position != 5)
		        cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, bookshelf_id, file_type, cover_path FROM Books WHERE file_path LIKE '%" + String.valueOf(extraName).replace("'", "''") + "'", null);
	        else
		        cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, bookshelf_id, file_type, cover_path FROM Books WHERE file_path LIKE '" + String.valueOf(PathHelper.parentPathOf(view.text)).replace("'", "''") + "%'", null);
            if(cursor.moveToNext()){
            	exist = true;
            	recordId = cursor.getLong(0);
            	ret[2] = recordId;
            	ret[0] = cursor.getInt(1);
            	dbType = cursor.getInt(2);
            	dbCover = cursor.optString(3, "");
            	// With view.selected false, an existing row is returned untouched: ret carries its
            	// shelf and id, and nothing is updated.
            	if(!view.selected) {
            		cursor.close();
            		return ret;
            	}
            }
            cursor.close();
            
            if(!exist){
            	int shelfId = defaultShelf;
            	// Shelf 0 is used when it exists, otherwise Integer.MAX_VALUE. ret[0] reports the
            	// shelf only in this fallback case; otherwise it keeps -10.
            	if(defaultShelf == -1 || defaultShelf == Integer.MIN_VALUE) {
            		cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id FROM BookShelves WHERE id = 0", null);
            		if(cursor.moveToNext())
            			shelfId = 0;
            		else
            			shelfId = Integer.MAX_VALUE;
            		cursor.close();
            	}
            	ContentValues values = new ContentValues();
	            // A new book already past 99.999 percent goes straight to history when autoremove
	            // is on and view.enabled is set. Its percentage is stored as 0.
	            if(view.score > 99.999 && Config.GetBoolean("autoremove", true)) {
		            if(view.enabled) {
			            view.score = 0;
			            if(Config.AddBookshelfForHistory("\u5386\u53f2\u9605\u8bfb") == 0) {
				            values.put("bookshelf_id", Integer.MIN_VALUE);
				            ret[1] = Integer.MIN_VALUE;
			            }
		            }
	            }
            	// ret[1] still at -1 means the history move did not happen, so the normal shelf is
            	// written.
            	if(ret[1] == -1) {
		            if (defaultShelf == Integer.MIN_VALUE || defaultShelf == -1)
			            ret[0] = shelfId;
		            values.put("bookshelf_id", shelfId);
	            }
            	values.put("file_type", view.position);
            	values.put("file_path", view.text);
            	values.put("book_name", meta.name);
            	values.put("mapsize", view.description);
            	values.put("read_percentage", view.score);
            	values.put("chapter_count", total);
	            values.put("current_chapter", view.count);
            	values.put("onlinetype", online_type);
                // colorful_cover gets a random index from 0 to 8 from RandomColorfulCover.
                values.put("colorful_cover", RandomColorfulCover());
            	values.put("bid", String.valueOf(meta.bookId));
            	values.put("uniform_id", meta.uniformId);
            	values.put("author", meta.author);
            	values.put("category", meta.category);
            	values.put("status", meta.status);
            	values.put("wordcount", meta.wordCount);
            	values.put("intro", meta.intro);
	            if(meta.coverUrl != null && meta.coverUrl.length() > 0)
		            values.put("cover_path", meta.coverUrl);
	            else
		            values.put("cover_path", CommonUtils.findLocalCover(view.text));
            	values.put("encrypt_key", meta.encryptKey);
            	// recordId receives whatever insert returns for the new row, and ret[2] is set
            	// from it after the branch.
            	recordId = BooksDatabase.getInstance(MyApplication.getInstance()).insert("Books", values);
            }
            else {	//更新
            	// The update mirrors the public id-based overload. Type 4 takes the stored type. A
            	// finished, enabled book outside history and not of type 5 moves to history with
            	// progress 0. The cover is filled only when the row has none.
            	ContentValues values = new ContentValues();
	            if(GetBoolean("autoremove", true)) {
		            if(view.position == 4)
			            view.position = dbType;
		            int dbBooshelf = (int) ret[0];
		            if(view.enabled && view.score > 99.999 && dbBooshelf != Integer.MIN_VALUE && view.position != 5) {
			            view.score = 0;
			            if(Config.AddBookshelfForHistory("\u5386\u53f2\u9605\u8bfb") == 0) {
				            values.put("bookshelf_id", Integer.MIN_VALUE);
				            ret[1] = Integer.MIN_VALUE;
			            }
		            }
	            }
            	values.put("file_path", view.text);
            	values.put("book_name", meta.name);
              	if(view.position != 4)
              		values.put("file_type", view.position);
                Time now = new Time();
                now.setToNow();
                values.put("last_read", now.format("%Y-%m-%d %H:%M:%S"));
            	values.put("read_percentage", view.score);
            	values.put("chapter_count", total);
	            values.put("current_chapter", view.count);
	            if(view.visible) {
		            values.put("author", meta.author);
		            values.put("category", meta.category);
		            values.put("status", meta.status);
		            values.put("wordcount", meta.wordCount);
		            values.put("intro", meta.intro);
		            values.put("cover_path", meta.coverUrl);
		            values.put("cover_type", 1);
		            dbCover = meta.coverUrl;
	            }
                if(dbCover == null || dbCover.length() <= 0) {
	                if(meta.coverUrl != null && meta.coverUrl.length() > 0)
		                values.put("cover_path", meta.coverUrl);
	                else
		                values.put("cover_path", CommonUtils.findLocalCover(view.text));
                }
            	BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", values, "id = ?", new String[]{""+recordId});
            }
            // ret[2] ends as the inserted or matched id, replacing the value set during the
            // lookup.
            ret[2] = recordId;
        } catch (Exception e) {
        	ret[0] = -1;
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * ret[0] 加入的书架ID
     * ret[1] 移入"历史阅读"书架时为 Integer.MIN_VALUE
     * ret[2] 书籍记录ID
     */
    private static long[] AddReadRecord(String path, String title, int type, double ratio, String size, String show_coverpath, boolean visible, boolean selected, Object... args) {
    	// Follows the same find-or-create path as the ViewState overload, with plain arguments.
    	// title, type, ratio and size stand where that overload uses meta.name, view.position,
    	// view.score and view.description.
    	long[] ret = new long[]{-10L, -1L, -1L};
        int defaultShelf = -1;
        Object remoteid = null;
        long uniform_id = -1;
        int total = -1;
        int online_type = 0;
        // args are read by position with casts, so their runtime types must be Integer, any, Long,
        // Integer and Integer. A mismatch throws ClassCastException before the try, to the caller.
        if(args.length > 0)
        	defaultShelf = (Integer)args[0];
        if(args.length >= 2)
        	remoteid = args[1];
        if(args.length >= 3)
        	uniform_id = (Long)args[2];
        if(args.length >= 4)
        	total = (Integer)args[3];
        if(args.length >= 5)
        	online_type = (Integer)args[4];
        try {
        	String extraName = null;
	        if(type != 4 && type != 5) {
		        if(title != null && title.length() > 0)
			        extraName = new PathHelper(path).getName();
		        else {
			        PathHelper helper = new PathHelper(path);
			        title = helper.getBaseName();
			        extraName = helper.getName();
		        }
	        }
            long recordId = -1;
            boolean exist = false;
            int ntype = 0;
            String show_coverpath_exist = null;
            CursorWrapper cursor;
	        if(type != 4 && type != 5)
		        cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, bookshelf_id, file_type, cover_path FROM Books WHERE file_path LIKE '%" + String.valueOf(extraName).replace("'", "''") + "'", null);
	        else
		        cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, bookshelf_id, file_type, cover_path FROM Books WHERE file_path LIKE '" + String.valueOf(PathHelper.parentPathOf(path)).replace("'", "''") + "%'", null);
            if(cursor.moveToNext()){
            	exist = true;
            	recordId = cursor.getLong(0);
            	ret[2] = recordId;
            	ret[0] = cursor.getInt(1);
            	ntype = cursor.getInt(2);
            	show_coverpath_exist = cursor.optString(3, "");
            	// With visible false, an existing row is returned untouched, like view.selected in
            	// the other overload.
            	if(!visible) {
            		cursor.close();
            		return ret;
            	}
            }
            cursor.close();
            
            if(!exist){
            	int shelfId = defaultShelf;
            	if(defaultShelf == -1 || defaultShelf == Integer.MIN_VALUE) {
            		cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id FROM BookShelves WHERE id = 0", null);
            		if(cursor.moveToNext())
            			shelfId = 0;
            		else
            			shelfId = Integer.MAX_VALUE;
            		cursor.close();
            	}
              	ContentValues values = new ContentValues();
                // For a new row, the history move needs only selected, autoremove and a ratio
                // above 99.999. Unlike the update path, it does not exclude type 5.
                if(ratio > 99.999 && GetBoolean("autoremove", true) && selected) {
                	ratio = 0;
                	if(Config.AddBookshelfForHistory("\u5386\u53f2\u9605\u8bfb") == 0) {
                		values.put("bookshelf_id", Integer.MIN_VALUE);
                		ret[1] = Integer.MIN_VALUE;
                	}
                }
                if(ret[1] == -1) {
		            // defaultShelf itself is replaced by the chosen shelf, so the bookshelf_id
		            // written next is the resolved one.
		            if (defaultShelf == Integer.MIN_VALUE || defaultShelf == -1)
			            ret[0] = defaultShelf = shelfId;
		            values.put("bookshelf_id", defaultShelf);
	            }
              	values.put("file_type", type);
              	values.put("file_path", path);
              	values.put("book_name", title);
              	values.put("mapsize", size);
              	values.put("read_percentage", ratio);
            	// bid is set only when a remote id was passed. uniform_id defaults to -1, and
            	// chapter_count to -1 when absent.
            	if(remoteid != null)
            		values.put("bid", String.valueOf(remoteid));
            	values.put("uniform_id", uniform_id);
            	values.put("chapter_count", total);
            	values.put("onlinetype", online_type);
                values.put("colorful_cover", RandomColorfulCover());
	            if(show_coverpath != null && show_coverpath.length() > 0)
		            values.put("cover_path", show_coverpath);
	            else
		            values.put("cover_path", CommonUtils.findLocalCover(path));
            	recordId = BooksDatabase.getInstance(MyApplication.getInstance()).insert("Books", values);
            }
            else {	//更新
            	ContentValues values = new ContentValues();
            	if(GetBoolean("autoremove", true)) {
            		if(type == 4)
            			type = ntype;
            		int dbBooshelf = (int) ret[0];
            		if(selected && ratio > 99.999 && dbBooshelf != Integer.MIN_VALUE && type != 5) {
            			// -0 is an int literal equal to 0, so ratio becomes 0.0 as in the other
            			// branches.
            			ratio = -0;
            			if(Config.AddBookshelfForHistory("\u5386\u53f2\u9605\u8bfb") == 0) {
            				values.put("bookshelf_id", Integer.MIN_VALUE);
            				ret[1] = Integer.MIN_VALUE;
            			}
            		}
            	}
            	values.put("file_path", path);
            	values.put("book_name", title);
              	if(type != 4)
              		values.put("file_type", type);
                Time now = new Time();
                now.setToNow();
                values.put("last_read", now.format("%Y-%m-%d %H:%M:%S"));
            	values.put("read_percentage", ratio);
            	// Unlike the insert, a chapter count that was not passed (-1) leaves the stored
            	// one alone.
            	if(total > 0)
            		values.put("chapter_count", total);
                if(show_coverpath_exist == null || show_coverpath_exist.length() <= 0) {
	                if(show_coverpath != null && show_coverpath.length() > 0)
		                values.put("cover_path", show_coverpath);
	                else
		                values.put("cover_path", CommonUtils.findLocalCover(path));
                }
            	BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", values, "id = ?", new String[]{""+recordId});
            }
            ret[2] = recordId;
        } catch (Exception e) {
        	ret[0] = -1;
            e.printStackTrace();
        }
        return ret;
    }
	/**
	 * Appends a font entry to readttf.json unless an entry with the same path, ignoring case,
	 * already exists. Both cases return true; only a JSON error returns false. A missing file is
	 * started with an entry whose path is empty, so a list created here begins with that entry.
	 */
	public static boolean AddReadTtfs(String name, String path) {
		boolean ret = true;
		String data = ReadText(MyApplication.getInstance(), "readttf.json");
		JsonArray array = null;
		try {
			if(data != null) {
				array = new JsonArray(data);
				int size = array.length();
				for(int i = 0; i < size; i++) {
					JsonObject node = array.getObject(i);
					if(node.getString("path").equalsIgnoreCase(path)) {
						Logger.logWithCaller("ttf is already exist");
						return true;
					}
				}
			}
			else {
				array = new JsonArray();
				JsonObject node = new JsonObject();
				node.put("name", (Object) "\u9ed8\u8ba4");
				node.put("path", (Object) "");
				array.put(node);
			}
			JsonObject node = new JsonObject();
			node.put("name", (Object) name);
			node.put("path", (Object) path);
			array.put(node);
			WriteText(MyApplication.getInstance(), "readttf.json", array.toString());
		} catch (JsonException e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	/**
	 * Replaces the whole WelfareBooks table with the group's books. The DELETE runs first, so a
	 * null or empty group simply empties the table. When the batch insert returns one id per book,
	 * each book gets its new row id and its contents text is dropped from memory;
	 * GetWelfareBookContent loads it again by that id. When the id count differs, the group's list
	 * is cleared.
	 */
	public static void AddWelfareBooks(WelfareBookGroup group) {
		try {
			BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM WelfareBooks");
			if(group != null && group.books != null && group.books.size() > 0) {
				List<ContentValues> allvalues = new ArrayList<>();
				for(int i = 0; i < group.books.size(); i++) {
					BookMeta.MWelfareBookInfo wbm = group.books.get(i);
					ContentValues values = new ContentValues();
					values.put("welfare_title", group.groupName);
					values.put("bid", wbm.bookId);
					values.put("book_name", wbm.name);
					values.put("author", wbm.author);
					values.put("cover_url", wbm.coverUrl);
					values.put("intro", wbm.intro);
					values.put("status", wbm.status);
					values.put("click_count", wbm.clickCount);
					values.put("chapter_count", wbm.chapterCount);
					values.put("category", wbm.category);
					values.put("sub_title", wbm.subTitle);
					values.put("wordcount", wbm.wordCount);
					values.put("content_type", wbm.contentType);
					values.put("valid_value", wbm.validValue);
					values.put("uniform_id", wbm.uniformId);
					values.put("bookstore", wbm.bookstore);
					values.put("encrypt_key", wbm.encryptKey);
					values.put("cp", wbm.cp);
					values.put("format", wbm.format);
					values.put("contents", wbm.contents);
					allvalues.add(values);
				}
				List<Long> results = BooksDatabase.getInstance(MyApplication.getInstance()).batchInsert("WelfareBooks", allvalues);
				if(results != null && results.size() == group.books.size()) {
					for(int i=0; i <group.books.size(); i++) {
						BookMeta.MWelfareBookInfo wbm = group.books.get(i);
						// Ids are paired with books by position, which relies on batchInsert
						// returning them in insertion order.
						wbm.id = results.get(i);
						wbm.contents = null;
					}
				}
				else
					group.books.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * True when any entry directly under files/skins has the given name, ignoring case. A missing
	 * skins directory gives false.
	 */
	public static boolean AppThemesIsInstall(String filename) {
		boolean ret = false;
		File file = new File(MyApplication.getInstance().getFilesDir(), "skins");
		if(file.exists()) {
			File[] list = file.listFiles();
			if(list != null && list.length > 0) {
				for(int i = 0; i < list.length; i++) {
					if(list[i].getName().equalsIgnoreCase(filename)) {
						ret = true;
						break;
					}
				}
			}
		}
		return ret;
	}
    /**
     * Adds files to shelf shelfid with one batch insert and returns how many rows were queued.
     * Returns 0 when the vector is empty or anything threw. The skip set is filled from
     * PathHelper.baseNameOf of every stored path and probed with each new file's getName. Each
     * accepted name is added to the set, so later duplicates in the same batch are skipped too.
     */
    public static int BatchAddReadRecord(Vector<File> files, int shelfid) {
    	int count = 0;
    	if(files.size() <= 0)
    		return count;
        try {
        	HashSet<String> filepaths = new HashSet<>();
            CursorWrapper cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT file_path FROM Books", null);
            while(cursor.moveToNext())
            	filepaths.add(PathHelper.baseNameOf(cursor.optString(0, "")));
            cursor.close();
            List<ContentValues> allvalues = new ArrayList<>();
            for (File file : files) {
            	String path = file.getAbsolutePath();
            	PathHelper phelper = new PathHelper(path);
            	String _title = phelper.getBaseName();
            	String extraname = phelper.getName();
            	if(!filepaths.contains(extraname)) {
            		// Example: /a/x.txt and /b/x.txt in one call give one row, for /a/x.txt,
            		// because the second finds the name already in the set.
            		filepaths.add(extraname);
            		int _type = FileUtils.getBookFormat(extraname);
            		// The formatted file size is stored as mapsize, which PrepareMapFromJson shows
            		// in the progress text of ordinary books.
            		String _size = FileUtils.formatFileSize(file.length());
                	ContentValues values = new ContentValues();
                	values.put("file_type", _type);
                	values.put("file_path", path);
                	values.put("book_name", _title);
                	values.put("read_percentage", 0.0d);
                	values.put("mapsize", _size);
                	values.put("cover_path", CommonUtils.findLocalCover(path));
                	values.put("bookshelf_id", shelfid);
                	values.put("colorful_cover", RandomColorfulCover());
                	allvalues.add(values);
                	count++;
            	}
            }
            BooksDatabase.getInstance(MyApplication.getInstance()).batchInsert("Books", allvalues);
        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        }
        return count;
    }
    /**
     * Merges the given fonts into readttf.json, creating it with an empty-path first entry when
     * missing. Each map's path is compared, ignoring case, only with the entries present before
     * the loop, because array_size is fixed at the start. Two maps with the same path in one call
     * are therefore both added.
     */
    public static void BatchAddReadTtfs(List<Map<String, Object>> ttfs) {
    	JsonArray array = null;
    	String data = ReadText(MyApplication.getInstance(), "readttf.json");
		try {
			if(data == null) {
				array = new JsonArray();
				JsonObject node = new JsonObject();
				node.put("name", (Object) "\u9ed8\u8ba4");
				node.put("path", (Object) "");
				array.put(node);
			}
			else
				array = new JsonArray(data);
			int array_size = array.length();
			for(Map<String, Object> map : ttfs) {
				boolean exist = false;
				for(int i = 0; i < array_size; i++) {
					JsonObject node = array.getObject(i);
					// A map without a path gives null here. equalsIgnoreCase(null) is false, so
					// such a map is always added.
					if(node.getString("path").equalsIgnoreCase((String)map.get("path"))) {
						Logger.logWithCaller("ttf is already exist");
						exist = true;
						break;
					}
				}
				if(!exist) {
					JsonObject node = new JsonObject();
					node.put("name", map.get("name"));
					node.put("path", map.get("path"));
					array.put(node);
				}
			}
			WriteText(MyApplication.getInstance(), "readttf.json", array.toString());
		} catch (JsonException e) {
			e.printStackTrace();
		}
    }
    /**
     * Upserts one ReadRecordCache row per uniform id and account. Without a positive uid from
     * FileSynHelper, the row with uid -1 is looked up; with one, the row for that uid and its
     * source. complete is sticky: a stored 1 stays 1 whatever iComplete is, while a stored 0 takes
     * iComplete. So stored 0 with 1 passed becomes 1, and stored 1 with 0 passed stays 1.
     */
    public static void CacheReadRecord(long uniform_id, String name, String iCategory, String iStatus, int iComplete) {
    	try {
    		CursorWrapper cursor;
    		if(FileSynHelper.getInstance().getBaiduUid() <= 0)
    			cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, complete FROM ReadRecordCache WHERE unique_id = " + uniform_id + " AND uid = -1", null);
    		else
        		cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, complete FROM ReadRecordCache WHERE unique_id = " + uniform_id + " AND uid = " + FileSynHelper.getInstance().getBaiduUid() + " AND source = 'baidu'", null);
    		if(cursor.moveToNext()) {
    			long recordId = cursor.getLong(0);
    			int complete = cursor.getInt(1) == 1 ? 1 : iComplete;
    			ContentValues values = new ContentValues();
        		values.put("book_name", name);
        		values.put("category", iCategory);
                values.put("status", iStatus);
                values.put("complete", complete);
        		BooksDatabase.getInstance(MyApplication.getInstance()).update("ReadRecordCache", values, "id = ?", new String[]{String.valueOf(recordId)});
    		}
    		else {
    			ContentValues values = new ContentValues();
    			values.put("unique_id", uniform_id);
    			values.put("book_name", name);
    			values.put("category", iCategory);
                values.put("status", iStatus);
                values.put("complete", iComplete);
                // uid and source are written only for a signed-in account; otherwise the insert
                // leaves them out.
                if(FileSynHelper.getInstance().getBaiduUid() > 0) {
                	values.put("uid", FileSynHelper.getInstance().getBaiduUid());
                	values.put("source", "baidu");
                }
                BooksDatabase.getInstance(MyApplication.getInstance()).insert("ReadRecordCache", values);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
	/**
	 * Appends one reading-session row. GetReadTime later serialises these rows from the lowest id,
	 * and RemoveReadTime deletes from the lowest id, so both can work on the same count.
	 */
	public static void CacheReadTime(String start, String end) {
		try {
			ContentValues values = new ContentValues();
			values.put("begin_time", start);
			values.put("end_time", end);
            if(FileSynHelper.getInstance().getBaiduUid() > 0) {
                values.put("uid", FileSynHelper.getInstance().getBaiduUid());
                values.put("source", "baidu");
            }
			BooksDatabase.getInstance(MyApplication.getInstance()).insert("ReadTimeCache", values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Copies the task's parameter map into TaskCache as one row, using BooksDatabase.replace
	 * rather than insert. Only String, Long and Integer values are copied; others are skipped
	 * silently. Each map key is used as a column name.
	 */
	public static void CacheTaskRecord(PointsTask task) {
		try {
			ContentValues values = new ContentValues();
			for(String key : task.iParamsMap.keySet()) {
				Object target = task.iParamsMap.get(key);
				if(target instanceof String)
					values.put(key, (String)target);
				else if(target instanceof Long)
					values.put(key, (Long)target);
				else if(target instanceof Integer)
					values.put(key, (Integer)target);
			}
			BooksDatabase.getInstance(MyApplication.getInstance()).replace("TaskCache", values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    /**
     * With bClear, every preference is removed and committed synchronously. In either case
     * gGlobalPref is fetched again from the application context.
     */
    public static void ClearPreferenceAll(boolean bClear) {
    	if(bClear) {
	    	SharedPreferences.Editor editor = gGlobalPref.edit();
	    	editor.clear();
	    	editor.commit();
    	}
    	gGlobalPref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getApplicationContext());
    }


    // ---- from Config.3.java ----

	public static void CompleteTaskRecord(long questId) {
		// Marks every TaskCache row with this questId as complete. GetAllCompleteTaskRecords
		// collects those ids, and RemoveTaskRecord deletes them.
		try {
			ContentValues values = new ContentValues();
			values.put("complete", 1);
			BooksDatabase.getInstance(MyApplication.getInstance()).update("TaskCache", values, "questId=?",
					new String[] { String.valueOf(questId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports whether downloadtask.json lists the url, ignoring case, holding the same
	 * Config.class lock as the writers. A missing file or a parse error counts as not listed.
	 */
	public static boolean ContainDownloadTask(String url) {
		boolean ret = false;
		synchronized (Config.class) {
			try {
				String content = ReadText(MyApplication.getInstance(), "downloadtask.json");
				if (content != null) {
					JsonArray array = new JsonArray(content);
					for (int i = 0; i < array.length(); i++) {
						String parseUrl = array.getString(i);
						if (parseUrl.equalsIgnoreCase(url)) {
							return true;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static boolean ContainKey(String key) {
		return gGlobalPref.contains(key);
	}

	/**
	 * Deletes the files one level inside each skin directory, then the directory itself. A skin
	 * whose subfolders are not empty keeps them, and then its own directory, because File.delete
	 * does not remove a non-empty directory. Returns true whenever skins had at least one entry,
	 * whether or not the deletes succeeded.
	 */
	public static boolean DeleteAllAppTheme() {
		boolean vRet = false;
		File skinRoot = new File(MyApplication.getInstance().getFilesDir(), "skins");
		if (skinRoot.exists()) {
			File[] dirs = skinRoot.listFiles();
			if (dirs != null && dirs.length > 0) {
				for (File dir : dirs) {
					File[] files = dir.listFiles();
					for (File file : files != null ? files : new File[0]) {
						file.delete();
					}
					dir.delete();
				}
				vRet = true;
			}
		}
		return vRet;
	}

	/**
	 * Deletes every remark of the book; returns true unless execSQL threw.
	 */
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

	/**
	 * Removes the search-tag file that SaveSearchTag and GetAllSearchTag use; returns false when
	 * it did not exist.
	 */
	public static boolean DeleteAllSearchTag() {
		return MyApplication.getInstance().getApplicationContext().deleteFile("ibook_t1a2g3.json");
	}

	/**
	 * Deletes, with everything under it, the first entry under files/skins whose name matches
	 * ignoring case. Returns the result of deleteRecursively, or false when no entry matched.
	 */
	public static boolean DeleteAppThemeByName(String name) {
		boolean vRet = false;
		File skinRoot = new File(MyApplication.getInstance().getFilesDir(), "skins");
		if (skinRoot.exists()) {
			File[] dirs = skinRoot.listFiles();
			if (dirs != null && dirs.length > 0) {
				int index = -1;
				for (int i = 0; i < dirs.length; i++) {
					if (dirs[i].getName().equalsIgnoreCase(name)) {
						index = i;
						break;
					}
				}
				if (index != -1) {
					vRet = FileList.deleteRecursively(dirs[index]);
					Logger.logWithCaller("delete appthem vRet = " + vRet);
				}
			}
		}
		return vRet;
	}

	/**
	 * Deletes the book-structure cache named from the path's base name and extension. The name is
	 * built the same way as in SaveBookFilesInfo and GetBookFilesInfo.
	 */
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

	/**
	 * Deletes one remark by row id; returns true unless execSQL threw.
	 */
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

	/**
	 * One placeholder per id keeps the ids out of the SQL text. {3, 7} gives "id IN(?,?)" with
	 * arguments "3" and "7", in the set's iteration order.
	 */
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

	/**
	 * A positive bookmark id deletes that one row. Otherwise every ordinary bookmark of the book
	 * (last_read = 0) goes, while its last-read row stays.
	 */
	public static boolean DeleteBookmark(long book_id, long book_mark_id) {
		boolean ret = false;
		try {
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

	/**
	 * Works like the id overload, but the book is found through a subquery on file_path, so a path
	 * with no Books row deletes nothing.
	 */
	public static boolean DeleteBookmark(String file_path, long id) {
		boolean ret = false;
		try {
			if (id > 0) {
				BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM BookMarks WHERE id = " + id);
			} else {
				BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM BookMarks WHERE book_id = (SELECT id FROM Books WHERE file_path = '" + String.valueOf(file_path).replace("'", "''") + "') AND last_read = 0");
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Deletes the shelf row, and handles its books only if a row was removed. With b, they move to
	 * the shelf whose id is passed as onlineType, through UpdateBookshelfById with bookid -1.
	 * Without b, they are deleted along with their marks and remarks, keeping the source files.
	 */
	public static boolean DeleteBookshelfById(int id, int onlineType, boolean b) {
		boolean ret = false;
		try {
			int affectedCount = BooksDatabase.getInstance(MyApplication.getInstance()).delete("BookShelves", "id = ?", new String[] { id + "" });
			if (affectedCount > 0) {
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

	/**
	 * Edits the v2 table-of-contents file named from strPath without its extension: book.txt maps
	 * to book_c1o2n3tent_v2.json. A missing file counts as success. Index -1 deletes the whole
	 * file; any other index removes that entry and rewrites the file. strPath must contain a dot,
	 * otherwise substring throws outside the JsonException catch.
	 */
	public static boolean DeleteContentItem(String strPath, int index) {
		boolean vRet = false;
		int idx = strPath.lastIndexOf('.');
		String file = strPath.substring(0, idx) + "_c1o2n3tent_v2.json";
		try {
			String content = ReadText(MyApplication.getInstance(), file);
			if (content == null) {
				return true;
			}
			JsonObject j = new JsonObject(content);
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

	/**
	 * Removes the entry at index from readtheme.json. The index counts from the start of the
	 * stored array, built-in themes included.
	 */
	public static boolean DeleteCustomTheme(int index) {
		boolean vRet = false;
		String str = ReadText(MyApplication.getInstance(), "readtheme.json");
		try {
			JsonArray array = new JsonArray(str);
			array.remove(index);
			WriteText(MyApplication.getInstance(),
					"readtheme.json", array.toString());
			vRet = true;
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return vRet;
	}

	/**
	 * Deletes one Dm189Records row; returns true unless execSQL threw.
	 */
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

	/**
	 * Uses bound placeholders as in DeleteBookRemarks, here in list order.
	 */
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

	/**
	 * Removes the first download record matching bookid and a file_path equal ignoring case. With
	 * delete, it also removes the book's Books row, marks, remarks and source file through
	 * DeleteReadRecord(filepath, true). Returns true when nothing matched as well, since the file
	 * is rewritten either way; returns false only on an exception.
	 */
	public static boolean DeleteDownloadRecord(int bookid, String filepath,
			boolean delete) {
		boolean ret = true;
		String strJson = ReadText(MyApplication.getInstance(), "lastdownloadinfo.json");
		try {
			if (strJson != null) {
				JsonArray array = new JsonArray(strJson);
				for (int i = 0; i < array.length(); i++) {
					JsonObject info = array.optJsonObject(i);
					if (info != null) {
						if (info.getInt("bookid") == bookid
								&& info.getString("file_path").equalsIgnoreCase(
										filepath)) {
							if (delete) {
								DeleteReadRecord(filepath, true);
							}
							array.remove(i);
							break;
						}
					}
				}
				WriteText(MyApplication.getInstance(),
						"lastdownloadinfo.json", array.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	/**
	 * Deletes the whole task list under the shared Config.class lock.
	 */
	public synchronized static void DeleteDownloadTask() {
		DeleteFile("downloadtask.json");
	}

	private static void DeleteFile(String filename) {
		MyApplication.getInstance().deleteFile(filename);
	}

	/**
	 * Removes all BookMarks rows of the book, ordinary and last-read alike.
	 */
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

	/**
	 * Builds the same file name as SaveOnlineContents and GetOnlineContents. filePart 123 with
	 * type 2 gives 123_ibe_c1o2n3tent_cnet.json; type 3 ends in _open.json; any other type ends in
	 * plain .json.
	 */
	private static void DeleteOnlineContents(String filePart, int type) {
		filePart += "_ibe_c1o2n3tent";
		if (type == 2)
			filePart += "_cnet.json";
		else if (type == 3)
			filePart += "_open.json";
		else
			filePart += ".json";
		MyApplication.getInstance().deleteFile(filePart);
	}

	/**
	 * Index -1 deletes the whole file. Any other index removes that entry, and the file is
	 * rewritten only when remove reported success.
	 */
	public static boolean DeletePathRecord(int index) {
		boolean vRet = false;
		if (index == -1) {
			vRet = MyApplication.getInstance().getApplicationContext()
					.deleteFile("pathrecord.json");
		} else {
			String str = ReadText(MyApplication.getInstance(), "pathrecord.json");
			try {
				JsonArray array = new JsonArray(str);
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

	/**
	 * Removes the app's side files for a book path and, with bDelSrc, the book itself: a path
	 * ending in ibe loses its whole parent directory, any other path just the file. The side files
	 * depend on FileUtils.getBookFormat. Format 2 drops the blocks file and both contents files
	 * keyed by base name. Format 3 drops the structure cache, plus the parent directory and online
	 * contents for online type 3. Format 4 drops the online contents keyed by parent directory
	 * name.
	 */
	public static void DeleteReadInfoAndSrcFile(String strFilname,
			int onlinetype, boolean bDelSrc) {
		if (!TextUtils.isEmpty(strFilname)) {
			if (bDelSrc) {
				if (strFilname.endsWith("ibe")) {
					FileUtils.deleteDirectory(PathHelper
							.parentPathOf(strFilname));
				} else {
					new File(strFilname).delete();
				}
			}
			int type = FileUtils.getBookFormat(strFilname);
			if (type == 2) {
				PathHelper helper = new PathHelper(strFilname);
				String fileKey = helper.getBaseName();
				DeleteTxtBlocks(fileKey);
				DeleteTxtContents(fileKey);
			} else if (type == 3) {
				DeleteBookFileInfo(strFilname);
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

	/**
	 * Deletes every book on the shelf. Ids and paths are read first; then marks, remarks and Books
	 * rows are deleted in one transaction. Only after it commits are each book's side files
	 * removed, and source files are kept. If reading the list fails, nothing is deleted.
	 */
	public static void DeleteReadRecord(int iBookshelfId) {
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
			// Without setTransactionSuccessful, endTransaction rolls the deletes back, so an
			// exception leaves all three tables as they were.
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

	/**
	 * Deletes one book's remarks, bookmarks and row in one transaction. Side files, and with b the
	 * source, are removed only after a commit, and failures there do not change the result.
	 */
	public static boolean DeleteReadRecord(long id, String strFile,
			int onlineType, boolean b) {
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

	/**
	 * Path-based variant. The side-file step gets online type 0, so the online-type-3 extras in
	 * DeleteReadInfoAndSrcFile never run from here.
	 */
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
	 * Deletes several books in one transaction. Each map needs a Long under id. After the commit,
	 * paths come from the filename key and the online type from onlinetype, so a map without an
	 * Integer there ends the side-file loop at that entry.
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
				if (i == 0) {
					builder.append("?");
				} else {
					builder.append(", ?");
				}
				db.execSQL("DELETE FROM BookRemarks WHERE book_id = " + id);
				db.execSQL("DELETE FROM BookMarks WHERE book_id = " + id);
			}
			builder.append(")");
			// The Books rows go in one statement with bound ids; two maps give "id IN(?, ?)".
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
	 * Clears a book's remarks and bookmarks but keeps its Books row, then removes its side files
	 * and, with bDelSrc, the source file.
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

	/**
	 * The file is rewritten even when remove reported false; the return value mirrors remove.
	 */
	public static boolean DeleteReadTtfs(int index) {
		boolean vRet = false;
		String str = ReadText(MyApplication.getInstance(), "readttf.json");
		if (str != null) {
			try {
				JsonArray array = new JsonArray(str);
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

	/**
	 * Both the older and the v2 contents files for the key are removed.
	 */
	private static void DeleteTxtContents(String fileKey) {
		String json = fileKey + "_c1o2n3tent.json";
		MyApplication.getInstance().deleteFile(json);
		json = fileKey + "_c1o2n3tent_v2.json";
		MyApplication.getInstance().deleteFile(json);
	}

	/**
	 * Renames entry index in the v2 contents file. As in DeleteContentItem, strPath needs a dot.
	 */
	public static boolean EditContentItem(String strPath, int index,
			String title) {
		boolean vRet = true;
		int idx = strPath.lastIndexOf('.');
		String file = strPath.substring(0, idx) + "_c1o2n3tent_v2.json";
		try {
			String content = ReadText(MyApplication.getInstance(), file);
			JsonObject j = new JsonObject(content);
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
		for (int i = 0, l = shelves.size(); i < l; i++) {
			BookshelfItem item = shelves.get(i);
			if (item.iId == index) {
				return item.iItems;
			}
		}
		// An empty shelves list makes get(0) throw, which getBookshelfAllData catches, ending its
		// fill.
		return shelves.get(0).iItems;
	}

	/**
	 * Default sizes keyed by the ordinal of a READER_SEC_KEYS constant. rd_fontheight always gives
	 * 30 and rd_lineheight 18. rd_readinfofontheight depends on screen density: 20 high, 26 low,
	 * 25 medium, 17 for any other. Any other id returns null, which the (Integer) unboxing at the
	 * call sites would turn into a NullPointerException.
	 */
	public static Object GenerateDefaultParam(int id) {
		int density = StorageDisplay.getDisplayMetrics().densityDpi;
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


    // ---- from Config.4.java ----
    /**
     * 配置类,存放各种配置信息
     *
     */
	
	/**获取所有已完成下载的任务*/
	public static long[] GetAllCompleteTaskRecords(){
		// Returns null rather than an empty array when no task is complete or on an exception;
		// otherwise one questId per complete row.
		long[] questids = null;
		try{	BooksDatabase dbconnect = BooksDatabase.getInstance(MyApplication.getInstance());
				BooksDatabase.CursorWrapper cursor = dbconnect.query("SELECT questId FROM TaskCache WHERE complete = 1", null);
				if(cursor.getCount() > 0){
					questids = new long[cursor.getCount()];
					for(int i=0;cursor.moveToNext();++i){
						questids[i] = cursor.getLong(0);
					}
				}
				cursor.close();
		}catch(Exception e){e.printStackTrace();questids = null;}
		return questids;
	}
	
	
	/**获取所有保存的搜索tag*/
	public static List<String> GetAllSearchTag(){
		// Returns null when the file is missing, has no tags array or fails to parse. Otherwise
		// returns the tags in stored order, which SaveSearchTag keeps newest first.
		List<String> tags = null;
		try { 	String jsonstr = ReadText(MyApplication.getInstance(), "ibook_t1a2g3.json");
				if(jsonstr != null){
					JsonArray jsonTags = new JsonObject(jsonstr).optArray("tags");
					if(jsonTags != null){
						tags = new ArrayList<String>(jsonTags.length());
						for(int i=0;i<jsonTags.length();++i){
							tags.add(jsonTags.getString(i));
						}
					}
				}
			} catch (JsonException e) {
				e.printStackTrace();
				Log.d("<iBook_debug>", "SaveLastReadInfo exception:" + e.getMessage());
				tags = null;
			}
		return tags;
	}
	
	/**获取所有皮肤信息*/
	public static int GetAppThemes(List<Map<String, Object>> data){
		// Fills data with one map per skin directory, skipping the one named 夜间模式, then puts a
		// built-in default entry at index 0. Returns the current skin's position in the final
		// list: the index counted before the insert, plus one. A skin found at 2 returns 3, and no
		// match (-1) returns 0, the default entry.
		int mThemeIndex = -1;
		data.clear();
		File thememRoot = new File(MyApplication.getInstance().getFilesDir(), "skins");
		// Because a missing directory is created here, a first call returns just the default
		// entry.
		if(thememRoot.exists() || thememRoot.mkdir()){
			Map<String, Object> item;
			File[] fList = thememRoot.listFiles();
			if(fList != null && fList.length > 0){
				int index = 0;
				for(int i=0;i<fList.length;++i){
					if(!fList[i].isFile()){
						String name = fList[i].getName();
						if(!name.equalsIgnoreCase("夜间模式")){
							item = new HashMap<String, Object>();
							if(name.equalsIgnoreCase(SkinManager.getInstance().currentSkinName)){
								mThemeIndex = index;
							}
							item.put("name", name);
							String[] sList = fList[i].list();
							for(int j=0;j<sList.length;++j){
								// thumb is the first file whose lower-cased name starts with
								// thumb.; a skin without one has no thumb key.
								if(sList[j].toLowerCase().startsWith("thumb.")){
									item.put("thumb", fList[i].getAbsolutePath() + "/" + sList[j]);
									break;
								}
							}
							data.add(item);
							++index;
						}
					}
				}
			}
		}
		Map<String, Object> item;
		item = new HashMap<String, Object>();
		item.put("name", "默认皮肤");
		item.put("thumb", R.drawable.item_select_bg);
		data.add(0, item);
		++mThemeIndex;
		return mThemeIndex;
	}
	
	/**读取保存在文件的书籍分类数据*/
	public static List<DataMeta.MNavItem> GetBookCategoryData (){
		List<DataMeta.MNavItem> bookCategoryData = null;
		String data = ReadText(MyApplication.getInstance(), "bookcategorydata.json");
		if(data != null){
			Type listType = new TypeToken<List<DataMeta.MNavItem>>(){}.getType();
			bookCategoryData = (List<DataMeta.MNavItem>) MyApplication.gson.fromJson(data, listType);
		}
		return bookCategoryData;
	}
	
	/**从缓存的json文件读取书籍文件信息*/
	public static BookInfo GetBookFilesInfo(String filepath){
		PathHelper pathHelper = new PathHelper(filepath);
		BookInfo bookInfo = null;
		String cacheName = pathHelper.getBaseName() + "_cache_" + pathHelper.getExtension() + ".json";
		String data = ReadText(MyApplication.getInstance(), cacheName);
		if(data != null){/**读取缓存的数据成功*/
			try{	bookInfo = new BookInfo();
					JsonObject jo = new JsonObject(data);
					bookInfo.title = jo.optString("bookname", null);
					bookInfo.author = jo.optString("author", null);
					bookInfo.type = jo.optString("type", null);
					bookInfo.description = jo.optString("desc", null);
					bookInfo.coverId = jo.optString("metacover", null);
					bookInfo.coverHref = jo.optString("htmlcover", null);
					int spinenum = jo.getInt("spinenum"),tocnum = jo.getInt("tocnum");
					BookChapter[] spineCaches = new BookChapter[spinenum];
					BookChapter[] tocCaches = new BookChapter[tocnum];
					JsonArray jo2 = jo.optArray("resource");
					BookResourceList resources = new BookResourceList();
					if(jo2 != null){
						for(int i=0;i<jo2.length();++i){
							JsonObject jor = jo2.getObject(i);
							BookChapter currcache = new BookChapter(jor.getLong("pos"), jor.getString("href"));
							currcache.setEncoding(jor.getString("encoding"));
							currcache.setTitle(jor.optString("title", ""));
							currcache.isParent = jor.getBoolean("isparent");
							// A leading ▽ on parent titles is dropped.
							if(currcache.isParent && currcache.getTitle().startsWith("▽")){
								currcache.setTitle(currcache.getTitle().substring(1));
							}
							currcache.level = jor.optInt("level", 0);
							JsonArray jsps = jor.optArray("spineids");
							if(jsps != null){
								for(int j=0;j<jsps.length();++j){
									int sid = jsps.getInt(j);
									currcache.spineIds.add(sid);
									// An id at or beyond spinenum or tocnum throws, which makes
									// the whole result null.
									spineCaches[sid] = currcache;
								}
							}
							JsonArray jtocs = jor.optArray("tocids");
							if(jtocs != null){
								for(int j=0;j<jtocs.length();++j){
									int tid = jtocs.getInt(j);
									currcache.tocIds.add(tid);
									tocCaches[tid] = currcache;
								}
							}
							resources.addChapter(currcache);
						}
					}
					bookInfo.setResources(resources);
					int rmax = spinenum>tocnum?tocnum:spinenum;
					for(int i=0;i<rmax;++i){
						if(spineCaches[i] != null){
							bookInfo.spine.add(spineCaches[i]);
						}
						if(tocCaches[i] != null){
							bookInfo.navPoints.add(tocCaches[i]);
						}
					}
					for(int i=rmax;i<spinenum;++i){
						if(spineCaches[i] != null){
							bookInfo.spine.add(spineCaches[i]);
						}
					}
					for(int i=rmax;i<tocnum;++i){
						if(tocCaches[i] != null){
							bookInfo.navPoints.add(tocCaches[i]);
						}
					}
				}catch(Exception e){bookInfo = null;
				e.printStackTrace();Log.d("<iBook_debug>", "GetBookFilesInfo exception:" + e.getMessage());}
		}
		return bookInfo;
	}
	
	/**获取书签信息*/
	public static List<BookRemark> GetBookRemarksData(long bookid){
		List<BookRemark> remarkList = null;
		BooksDatabase.CursorWrapper cursor = null;
		try{	cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT * FROM BookRemarks WHERE book_id = " + bookid + " ORDER BY update_time DESC", null);
				while(cursor.moveToNext()){
					BookRemark remark = new BookRemark();
					remark.id = cursor.getLong(cursor.getColumnIndex("id"));
					remark.bookId = cursor.getLong(cursor.getColumnIndex("book_id"));
					remark.beginPos = cursor.getInt(cursor.getColumnIndex("begin_pos"));
					remark.beginOffset = cursor.getInt(cursor.getColumnIndex("begin_offset"));
					remark.endPos = cursor.getInt(cursor.getColumnIndex("end_pos"));
					remark.endOffset = cursor.getInt(cursor.getColumnIndex("end_offset"));
					remark.createTime = cursor.optString(cursor.getColumnIndex("create_time"), "");
					remark.updateTime = cursor.optString(cursor.getColumnIndex("update_time"), "");
					remark.percent = cursor.optDouble(cursor.getColumnIndex("percent"), 0.);
					remark.content = cursor.optString(cursor.getColumnIndex("content"), "");
					remark.comment = cursor.optString(cursor.getColumnIndex("comment"), "");
					remark.chapter = cursor.optString(cursor.getColumnIndex("chapter"), "");
					remark.color = cursor.getInt(cursor.getColumnIndex("color"));
					remark.layoutParam = cursor.optLong(cursor.getColumnIndex("layout_param"), 0);
					remark.pageBeginPos = cursor.optInt(cursor.getColumnIndex("page_begin_pos"), remark.beginPos);
					remark.pageBeginOffset = cursor.optInt(cursor.getColumnIndex("page_begin_offset"), remark.beginOffset);
					if(remarkList == null){
						remarkList = new ArrayList<BookRemark>();
					}
					remarkList.add(remark);
				}
			}catch(Exception e){e.printStackTrace();remarkList = null;}
		finally{if(cursor != null)cursor.close();}
		return remarkList;
	}
	/**获取书签信息
	 * @param beginp 起始位置
	 *  @param endp 结束位置
	 *  */
	public static List<BookRemark> GetBookRemarksData(long bookid,int beginp,int endp){
		List<BookRemark> remarkList = null;
		if(bookid <= 0){
			return remarkList;
		}
		BooksDatabase.CursorWrapper cursor = null;
		try{	cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT * FROM BookRemarks WHERE book_id = ? AND NOT (begin_pos > ? OR end_pos < ?)", new String[]{String.valueOf(bookid),String.valueOf(endp),String.valueOf(beginp)});
				while(cursor.moveToNext()){
					BookRemark remark = new BookRemark();
					remark.id = cursor.getLong(cursor.getColumnIndex("id"));
					remark.bookId = cursor.getLong(cursor.getColumnIndex("book_id"));
					remark.beginPos = cursor.getInt(cursor.getColumnIndex("begin_pos"));
					remark.beginOffset = cursor.getInt(cursor.getColumnIndex("begin_offset"));
					remark.endPos = cursor.getInt(cursor.getColumnIndex("end_pos"));
					remark.endOffset = cursor.getInt(cursor.getColumnIndex("end_offset"));
					remark.createTime = cursor.optString(cursor.getColumnIndex("create_time"), "");
					remark.updateTime = cursor.optString(cursor.getColumnIndex("update_time"), "");
					remark.percent = cursor.optDouble(cursor.getColumnIndex("percent"), 0.);
					remark.content = cursor.optString(cursor.getColumnIndex("content"), "");
					remark.comment = cursor.optString(cursor.getColumnIndex("comment"), "");
					remark.chapter = cursor.optString(cursor.getColumnIndex("chapter"), "");
					remark.color = cursor.getInt(cursor.getColumnIndex("color"));
					remark.layoutParam = cursor.optLong(cursor.getColumnIndex("layout_param"), 0);
					remark.pageBeginPos = cursor.optInt(cursor.getColumnIndex("page_begin_pos"), remark.beginPos);
					remark.pageBeginOffset = cursor.optInt(cursor.getColumnIndex("page_begin_offset"), remark.beginOffset);
					if(remarkList == null){
						remarkList = new ArrayList<BookRemark>();
					}
					remarkList.add(remark);
				}
			}catch(Exception e){e.printStackTrace();remarkList = null;}
		finally{if(cursor != null)cursor.close();}
		return remarkList;
	}
	/**获取全局Boolean型设置信息*/
	public static boolean GetBoolean(String name,boolean defaultVal){
		return gGlobalPref.getBoolean(name, defaultVal);
	}
	
	/** 读取当前登录用户的Dm189阅读记录 
	 * @param data 数据接收处*/
	public static void GetDm189Records(List<Map<String,Object>> data){
		if(data != null){
			data.clear();
			if(InforSyn.getInstance().isLogin(MyApplication.getInstance())){
				long uid = InforSyn.getInstance().getUser().getUserId();
				try{	BooksDatabase.CursorWrapper cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT * FROM Dm189Records WHERE uid = '" + String.valueOf(uid) + "' ORDER BY viewtime", null);
						while(cursor.moveToNext()){
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("uniqueid", cursor.getLong(cursor.getColumnIndex("id")));
							item.put("file_type_raw", 6);
							item.put("file_name", cursor.optString(cursor.getColumnIndex("title"), ""));
							item.put("file_fullname", "");
							item.put("content_id", cursor.optString(cursor.getColumnIndex("content_id"), null));
							item.put("uid", cursor.optString(cursor.getColumnIndex("uid"), null));
							item.put("page", cursor.optInt(cursor.getColumnIndex("page"), 1));
							item.put("is_free", cursor.optString(cursor.getColumnIndex("is_free"), "1"));
							item.put("playtime", cursor.optInt(cursor.getColumnIndex("playtime"), 0));
							int viewtime = cursor.optInt(cursor.getColumnIndex("viewtime"), 0);
							item.put("viewtime", viewtime);
							// viewtime is read as seconds and multiplied by 1000 as a long for
							// Date.
							item.put("last_read", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(viewtime*1000l)));
							item.put("file_type", R.drawable.word);
							item.put("contenttype", cursor.optInt(cursor.getColumnIndex("contenttype"), 0));
							item.put("check_type", 0);
							item.put("setid", cursor.optString(cursor.getColumnIndex("setid"), null));
							// sortid doubles as current_chapter, and a missing sortcount defaults
							// to sortid, giving 100 percent.
							int isorder = cursor.optInt(cursor.getColumnIndex("sortid"), 1);
							item.put("sortid", isorder);
							item.put("current_chapter", isorder);
							item.put("charptercount", 0);
							item.put("author", cursor.optString(cursor.getColumnIndex("author"), ""));
							item.put("content", cursor.optString(cursor.getColumnIndex("description"), ""));
							item.put("cover_path",cursor.optString(cursor.getColumnIndex("cover_l"), ""));
							item.put("cover_type", 1);
							int sortcount = cursor.optInt(cursor.getColumnIndex("sortcount"), isorder);
							double percentage = isorder*100.0/sortcount;
							item.put("read_percentage_raw", percentage);
							BigDecimal bigDecimal = new BigDecimal(percentage);
							bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
							item.put("read_percentage", bigDecimal.toString() + "%  [" + isorder + "/" + sortcount + "集]");
							int colorfulcover = RandomColorfulCover();
							item.put("colorfulcover", colorfulcover);
							item.put("havenew", false);
							item.put("hasSyn", false);
							item.put("top", 0);
							data.add(item);
						}
						cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**从磁盘读取全局书路径记录*/
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> GetFilePathMarks(){
		String data = ReadText(MyApplication.getInstance(), "pathrecord.json");
		List<Map<String, Object>> filePathMarks = null;
		if(data == null){
			filePathMarks = null;
		}else{
			filePathMarks = new ArrayList<Map<String, Object>>();
			try { JsonArray pathsJa = new JsonArray(data);
					if(pathsJa.length() > 0){
						for(int i=0;i<pathsJa.length();++i){
							JsonObject pathJo = pathsJa.optObject(i);
							if(pathJo != null){
								Map<String, Object> path = new HashMap<String, Object>();
								path.put("image", R.drawable.folder);
								path.put("path", pathJo.getString("path"));
								filePathMarks.add(path);
							}
						}
					}
			} catch (JsonException e) {
				e.printStackTrace();
			}
		}
		return filePathMarks;
	}
	
	/**从硬盘获取全局推荐书籍信息*/
	public static List<DataMeta.MRecBanner> GetGloabRecBooksData(){
		List<DataMeta.MRecBanner> gloabRecBooksData = null;
		String data = ReadText(MyApplication.getInstance(), "gloabrecbooksdata.json");
		if(data != null){
			Type listType = new TypeToken<List<DataMeta.MRecBanner>>(){}.getType();
			gloabRecBooksData = (List<DataMeta.MRecBanner>) MyApplication.gson.fromJson(data, listType);
		}
		return gloabRecBooksData;
	}
	
	/**读取保存在文件的全局int型设置信息
	*/
	public static int GetInt(String name,int defaultVal){
		return gGlobalPref.getInt(name, defaultVal);
	}
	/**将指定书籍的上次阅读信息读入info中,
	 * bookid有效时返回true,否则返回false*/
	public static boolean GetLastReadInfo(long bookid,ChapterInfo info){
		boolean isExists = false;
		// Any positive bookid returns true, even when no last-read row exists or the query fails;
		// info is then left as it was.
		if(bookid > 0){
			try{	BooksDatabase.CursorWrapper cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, pos, offset, percent, target_encode, content_pattern, remove_err_break, filesize FROM BookMarks WHERE last_read = 1 AND book_id = " + bookid, null);
					// The columns go back into the ChapterInfo fields SaveLastReadInfo writes them from;
					// ChapterInfo holds no row id or book id.
					if(cursor.moveToNext()){
						info.chapterIndex = cursor.getInt(1);
						info.wordCount = cursor.getInt(2);
						info.progress = cursor.getDouble(3);
						info.status = cursor.getInt(4);
						info.state = cursor.getInt(5);
						info.locked = cursor.getInt(6)==0?false:true;
						info.updateTime = cursor.getLong(7);
					}
					cursor.close();
			} catch (Exception e) {
					e.printStackTrace();
			}
			isExists = true;
		}
		return isExists;
	}
	/**读取保存在文件的全局long型设置信息*/
	public static long GetLong(String name,int defaultVal){
		return gGlobalPref.getLong(name, defaultVal);
	}
	
	/**返回书城导航栏数据*/
	public static List<BookListItem> GetNavigationPartData(){
		String oldbookstorerulejsonstr = Config.ReadText(MyApplication.getInstance(), "navigationpartdata.json");
		List<BookListItem> result = null;
		if(oldbookstorerulejsonstr != null){
			result = BookstoreManager.parseChoiceNavigation(oldbookstorerulejsonstr, true);
		}
		return result;
	}
	
	/**读取指定在线书籍缓存的章节列表
	@param params 输出:章节总数,bookid,type
	@return 没有缓存或解析失败时为null */
	public static List<ChapterInfo> GetOnlineContents(String bookid,int copyrightStatus,Object[] params){
		// The file name is built as in SaveOnlineContents. params must have room for three values:
		// count, bookid and type, with type defaulting to -1.
		List<ChapterInfo> chapterList = null;
		String filename = "";
		filename = bookid + "_ibe_c1o2n3tent";
		if(copyrightStatus == 2){
			filename = filename + "_cnet.json";
		}else if(copyrightStatus == 3){
			filename = filename + "_open.json";
		}else{
			filename = filename + ".json";
		}
		String data = ReadText(MyApplication.getInstance(), filename);
		if(data != null){/**有缓存目录*/
			try {	JsonObject jo = new JsonObject(data);
					JsonArray jal = jo.optArray("contents");
					if(jal != null && jal.length() > 0){
						chapterList = new ArrayList<ChapterInfo>(jal.length());
						boolean needResave = false;
						for(int i=0;i<jal.length();++i){
							JsonObject jol = jal.getObject(i);
							ChapterInfo chapterInfo = new ChapterInfo();
							chapterInfo.title = jol.getString("name");
							chapterInfo.parentName = jol.optString("parentname");
							chapterInfo.chapterUrl = jol.optString("url");
							chapterInfo.price = jol.optString("price");
							if(copyrightStatus == 1){
								int charpternum = jol.optInt("charpternum", -1);
								if(charpternum == -1){
									needResave = true;
									// 缓存中缺少章节序号时以下标补上,并在之后重新保存
									jol.put("charpternum", i);
									chapterInfo.chapterIndex = i;
								}else{
									chapterInfo.chapterIndex = charpternum;
								}
							}else{
								chapterInfo.chapterIndex = jol.getInt("charpternum");
							}
							chapterInfo.chapterId = jol.optInt("charpterid", -1);
							chapterList.add(chapterInfo);
						}
						// The params slots are filled only when at least one chapter was found, so
						// a caller must not read them after a null result.
						params[0] = jo.get("count");
						params[1] = jo.optInt("bookid");
						params[2] = jo.optInt("type",-1);
						// The file is rewritten only when a chapter number was filled in, so later
						// reads skip the repair.
						if(needResave){
							WriteText(MyApplication.getInstance(),filename,jo.toString());
						}
					}
			} catch (JsonException e) {
				e.printStackTrace();
				chapterList = null;
			}
		}
		return chapterList;
	}


    // ---- from Config.5.java ----

    public static String GetReadRecord(int limit) {
        String str = null;
        try {
            BooksDatabase.CursorWrapper cursor;
            if (limit < 0) {
                cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT uid, source, book_name, category, status, complete FROM ReadRecordCache", null);
            } else {
                // LIMIT 0,n returns the same rows RemoveReadRecord(n) deletes, so a caller can
                // pass one count to both.
                cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT uid, source, book_name, category, status, complete FROM ReadRecordCache ORDER BY id LIMIT 0," + limit, null);
            }
            if (cursor.getCount() > 0) {
                boolean isfrst = true;
                StringBuilder sbSubstr = new StringBuilder();
                sbSubstr.append("[");
                while (cursor.moveToNext()) {
                    if (!isfrst) {
                        sbSubstr.append(",");
                    }
                    sbSubstr.append("{");
                    long uid = cursor.getLong(0);
                    if (uid > 0) {
                        sbSubstr.append("\"uid\":" + uid);
                        sbSubstr.append(",\"source\":\"" + cursor.optString(1, "") + "\"");
                        sbSubstr.append(",");
                    }
                    sbSubstr.append("\"bookname\":\"" + cursor.optString(2, "") + "\"");
                    sbSubstr.append(",\"category\":\"" + cursor.optString(3, "") + "\"");
                    sbSubstr.append(",\"status\":\"" + cursor.optString(4, "") + "\"");
                    sbSubstr.append(",\"state\":" + cursor.getInt(5));
                    sbSubstr.append("}");
                    isfrst = false;
                }
                sbSubstr.append("]");
                str = sbSubstr.toString();
            }
            cursor.close();
            return str;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Loads readtheme.json as display maps. A file carrying the version_7 marker is used as is; an
     * older one is migrated and written back. If there is no file or the migration yields nothing,
     * InitReadTheme recreates the defaults. Image themes whose background cannot be found are left
     * out of the result.
     */
    public static List<Map<String, Object>> GetReadThemes() {
        String readtheme = ReadText(MyApplication.getInstance(), "readtheme.json");
        try {
            String filterStr;
            if (readtheme == null || readtheme.contains("\"version_7\"")) {
                filterStr = readtheme;
            } else {
                // Older theme files: drop the built-in themes before the last seven and insert the current defaults there
                int i;
                JsonArray jsObj = new JsonArray(readtheme);
                if (jsObj.length() > 0) {
                    // Scanning from length-8 down to 0 covers every entry before the last seven,
                    // and removing from the high end keeps the lower indexes valid. Entries
                    // without sys count as built-in, because optBoolean defaults to true.
                    for (i = jsObj.length() - 8; i >= 0; i--) {
                        if (jsObj.optJsonObject(i).optBoolean("sys", true)) jsObj.remove(i);
                    }
                    int targetIndex = jsObj.length() - 7;
                    if (targetIndex >= 0) {
                        // InitReadTheme also writes the default list to readtheme.json; the write
                        // below then replaces it with the migrated array. With its thirteen
                        // entries, indexes 5 to 0 are inserted one by one at targetIndex, which
                        // leaves them in their original order.
                        JsonArray defaultThemeStyleItems = new JsonArray(InitReadTheme());
                        // Only the default entries before their own last seven are taken, and
                        // every one is inserted at the same targetIndex.
                        for (i = defaultThemeStyleItems.length() - 8; i >= 0; i--) jsObj.insert(targetIndex, defaultThemeStyleItems.optJsonObject(i));
                        filterStr = jsObj.toString();
                    } else {
                        filterStr = null;
                    }
                } else {
                    filterStr = null;
                }
                if (filterStr != null && filterStr.length() > 0) {
                    WriteText(MyApplication.getInstance(), "readtheme.json", filterStr);
                }
            }
            if (filterStr == null) filterStr = InitReadTheme();
            JsonArray jsObj = new JsonArray(filterStr);
            // An empty array gives null rather than an empty list.
            if (jsObj.length() <= 0) return null;
            List<Map<String, Object>> themes = new ArrayList();
            for (int i = 0; i < jsObj.length(); i++) {
                JsonObject jsTheme = jsObj.optJsonObject(i);
                if (jsTheme != null) {
                    Map<String, Object> h = new HashMap();
                    h.put("textcolor", jsTheme.getInt("textcolor"));
                    h.put("sys", jsTheme.optBoolean("sys", true));
                    boolean usebgcolor = jsTheme.getBoolean("usebgcolor");
                    h.put("usebgcolor", usebgcolor ? Boolean.TRUE : Boolean.FALSE);
                    if (usebgcolor) {
                        h.put("bgcolor", jsTheme.getInt("bgcolor"));
                    } else {
                        // Skip themes whose background image is missing
                        filterStr = jsTheme.getString("bgimage");
                        // indexOf(47) tests for a '/'. A value containing one is a file path,
                        // which must exist unless the theme name starts with 自定义. A value without
                        // one is a drawable name looked up with getIdentifier, where 0 means not
                        // found; read_bg1, for example, is checked as a drawable.
                        if (filterStr.indexOf(47) != -1) {
                            if (!new File(filterStr).exists() && !jsTheme.optString("name", "").startsWith("自定义")) {
                                continue;
                            }
                        } else if (MyApplication.getInstance().getResources().getIdentifier(filterStr, "drawable", MyApplication.packageName) == 0) {
                            continue;
                        }
                        h.put("bgimage", filterStr);
                    }
                    h.put("name", jsTheme.optString("name", ""));
                    themes.add(h);
                }
            }
            return themes;
        } catch (JsonException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Same hand-built serialisation as GetReadRecord, here for ReadTimeCache, with beginTime and
     * endTime per row.
     */
    public static String GetReadTime(int limit) {
        String str = null;
        try {
            BooksDatabase.CursorWrapper cursor;
            if (limit < 0) {
                cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT uid, source, begin_time, end_time FROM ReadTimeCache", null);
            } else {
                cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT uid, source, begin_time, end_time FROM ReadTimeCache ORDER BY id LIMIT 0," + limit, null);
            }
            if (cursor.getCount() > 0) {
                boolean isfrst = true;
                StringBuilder sbSubstr = new StringBuilder();
                sbSubstr.append("[");
                while (cursor.moveToNext()) {
                    if (!isfrst) {
                        sbSubstr.append(",");
                    }
                    sbSubstr.append("{");
                    long uid = cursor.getLong(0);
                    if (uid > 0) {
                        sbSubstr.append("\"uid\":" + uid);
                        sbSubstr.append(",\"source\":\"" + cursor.optString(1, "") + "\"");
                        sbSubstr.append(",");
                    }
                    sbSubstr.append("\"beginTime\":\"" + cursor.optString(2, "") + "\"");
                    sbSubstr.append(",\"endTime\":\"" + cursor.optString(3, "") + "\"");
                    sbSubstr.append("}");
                    isfrst = false;
                }
                sbSubstr.append("]");
                str = sbSubstr.toString();
            }
            cursor.close();
            return str;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Creates readttf.json with a single 默认字体 entry of empty path when the file is missing. An
     * entry named 默认, ignoring case, is renamed 默认字体 in both the result and the file; the file is
     * rewritten once at the end. Every map gets type 0.
     */
    public static List<Map<String, Object>> GetReadTtfs() {
        String readttf = ReadText(MyApplication.getInstance(), "readttf.json");
        try {
            JsonArray jsObj;
            if (readttf == null) {
                jsObj = new JsonArray();
                JsonObject jsTtf = new JsonObject();
                jsTtf.put("name", (Object) "默认字体");
                jsTtf.put("path", (Object) "");
                jsObj.put(jsTtf);
                WriteText(MyApplication.getInstance(), "readttf.json", jsObj.toString());
            } else {
                jsObj = new JsonArray(readttf);
            }
            if (jsObj.length() <= 0) return null;
            boolean changed = false;
            List<Map<String, Object>> ttfs = new ArrayList();
            for (int i = 0; i < jsObj.length(); i++) {
                JsonObject jsTtf = jsObj.optJsonObject(i);
                if (jsTtf != null) {
                    Map<String, Object> h = new HashMap();
                    String name = jsTtf.getString("name");
                    if (name.equalsIgnoreCase("默认")) {
                        changed = true;
                        jsTtf.put("name", (Object) "默认字体");
                        name = "默认字体";
                    }
                    h.put("name", name);
                    h.put("path", jsTtf.getString("path"));
                    h.put("type", Integer.valueOf(0));
                    ttfs.add(h);
                }
            }
            if (changed) WriteText(MyApplication.getInstance(), "readttf.json", jsObj.toString());
            return ttfs;
        } catch (JsonException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static String GetString(String key, String defaultVal) {
        return Config.gGlobalPref.getString(key, defaultVal);
    }

    /**
     * Looks up the newest TaskCache row that matches every entry of the task's parameter map, with
     * all values compared as strings. It copies the row's id, questId, complete and any non-null
     * action and params0..params4 back into the task. {action: read, params0: 12} builds "SELECT *
     * FROM TaskCache WHERE action=? AND params0=? ORDER BY id DESC" with arguments read and 12, in
     * the map's key order.
     */
    public static boolean GetTaskRecord(PointsTask task) {
        boolean b = false;
        try {
            String[] strings = new String[task.iParamsMap.size()];
            int i = 0;
            StringBuilder sbSubstr = new StringBuilder();
            sbSubstr.append("SELECT * FROM TaskCache");
            sbSubstr.append(" WHERE ");
            for (String key : task.iParamsMap.keySet()) {
                if (i != 0) {
                    sbSubstr.append(" AND ");
                }
                sbSubstr.append(key).append("=?");
                strings[i] = String.valueOf(task.iParamsMap.get(key));
                i++;
            }
            sbSubstr.append(" ORDER BY id DESC");
            BooksDatabase.CursorWrapper cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query(sbSubstr.toString(), strings);
            if (cursor.moveToNext()) {
                task.iId = cursor.getLong(cursor.getColumnIndex("id"));
                task.iParamsMap.put("questId", Long.valueOf(cursor.getLong(cursor.getColumnIndex("questId"))));
                task.iParamsMap.put("complete", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("complete"))));
                String action = cursor.optString(cursor.getColumnIndex("action"), null);
                if (action != null) task.iParamsMap.put("action", action);
                String params0 = cursor.optString(cursor.getColumnIndex("params0"), null);
                if (params0 != null) task.iParamsMap.put("params0", params0);
                String params1 = cursor.optString(cursor.getColumnIndex("params1"), null);
                if (params1 != null) task.iParamsMap.put("params1", params1);
                String params2 = cursor.optString(cursor.getColumnIndex("params2"), null);
                if (params2 != null) task.iParamsMap.put("params2", params2);
                String params3 = cursor.optString(cursor.getColumnIndex("params3"), null);
                if (params3 != null) task.iParamsMap.put("params3", params3);
                String params4 = cursor.optString(cursor.getColumnIndex("params4"), null);
                if (params4 != null) task.iParamsMap.put("params4", params4);
                b = true;
            }
            cursor.close();
            return b;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the theme styles from themestyle.json. When that file is missing or blank, the
     * density-specific asset is copied into it first: densities 120 and 160 use the mdpi asset,
     * 213 and 240 hdpi, 320 xhdpi, and any other xxhdpi. Missing text, a missing themes array or
     * any parse exception falls back to PrepareDefaultThemeStyleItems.
     */
    public static List<ThemeStyleItem> GetThemeStyleItems() {
        InputStream inputStream = null;
        FileOutputStream fout = null;
        String strjson = ReadText(MyApplication.getInstance(), "themestyle.json");
        try {
            // No saved style file yet: copy the density-specific asset
            if (strjson == null || strjson.trim().length() <= 0) {
                String fileName;
                switch (StorageDisplay.getDisplayMetrics().densityDpi) {
                    case 120:
                    case 160:
                        fileName = "themestyle_mdpi.json";
                        break;
                    case 213:
                        fileName = "themestyle_hdpi.json";
                        break;
                    case 240:
                        fileName = "themestyle_hdpi.json";
                        break;
                    case 320:
                        fileName = "themestyle_xhdpi.json";
                        break;
                    default:
                        fileName = "themestyle_xxhdpi.json";
                        break;
                }
                inputStream = MyApplication.getInstance().getAssets().open(fileName);
                fout = MyApplication.getInstance().openFileOutput("themestyle.json", Context.MODE_PRIVATE);
                // The buffer is sized from available() and filled by repeated reads until read
                // reports end of stream.
                int len = inputStream.available();
                if (len > 0) {
                    int bytesRead = 0;
                    byte[] buffer = new byte[len];
                    do {
                        int offset = bytesRead;
                        bytesRead = inputStream.read(buffer, offset, len - offset);
                    } while (bytesRead != -1);
                    fout.write(buffer);
                    fout.flush();
                    strjson = new String(buffer);
                }
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
                if (fout != null) {
                    fout.close();
                    fout = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex2) {
            // After a failed copy strjson may still be null, and the parsing step below then
            // returns the default list.
            try {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
                if (fout != null) {
                    fout.close();
                    fout = null;
                }
            } catch (Exception ex22) {
                ex22.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
                if (fout != null) {
                    fout.close();
                    fout = null;
                }
            } catch (Exception ex22) {
                ex22.printStackTrace();
            }
            throw th;
        }
        try {
            if (strjson != null) {
                if (strjson.trim().length() > 0) {
                    JsonArray themes = new JsonObject(strjson).optJsonArray("themes");
                    if (themes == null || themes.length() <= 0) return PrepareDefaultThemeStyleItems();
                    List<ThemeStyleItem> items = new ArrayList();
                    for (int i = 0; i < themes.length(); i++) {
                        ThemeStyleItem themeStyleItem = new ThemeStyleItem();
                        JsonObject js = themes.optJsonObject(i);
                        // A missing field takes the value of PrepareDefaultThemeStyleItems' first
                        // item, except for three: textcolor (-12435134 here, -15066598 there),
                        // useimgbg (false here, true there) and wordspace (5 here, 0 there).
                        themeStyleItem.iName = js.optString("name", "默认");
                        themeStyleItem.iType = js.optInt("type", 0);
                        themeStyleItem.iReadBg = js.optString("readbg", "羊皮纸");
                        themeStyleItem.iTextColor = js.optInt("textcolor", -12435134);
                        themeStyleItem.iUseImgbg = js.optBoolean("useimgbg", false);
                        themeStyleItem.iImgbgPath = js.optString("imgbgpath", "read_bg1");
                        themeStyleItem.iBgColor = js.optInt("bgcolor", -2169865);
                        themeStyleItem.iNightReadBg = js.optString("nightreadbg", "默认");
                        themeStyleItem.iNightTextColor = js.optInt("nighttextcolor", -12697537);
                        themeStyleItem.iNightUseImgbg = js.optBoolean("nightuseimgbg", false);
                        themeStyleItem.iNightImgbgPath = js.optString("nightimgbgpath", "");
                        themeStyleItem.iNightBgColor = js.optInt("nightbgcolor", -16053232);
                        themeStyleItem.iReadFont = js.optString("readfont", "默认字体");
                        themeStyleItem.iFontPath = js.optString("fontpath", "");
                        // GenerateDefaultParam returns an Integer for these three keys, so the
                        // unboxing here never meets null.
                        themeStyleItem.iTextSize = js.optInt("textsize", ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_fontheight.ordinal())).intValue());
                        themeStyleItem.iReadInfoTextSize = js.optInt("readinfotextsize", ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_readinfofontheight.ordinal())).intValue());
                        themeStyleItem.iWordSpace = js.optInt("wordspace", 5);
                        themeStyleItem.iLineSpace = js.optInt("linespace", ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_lineheight.ordinal())).intValue());
                        themeStyleItem.iParaSpaceRate = js.optInt("paraspacerate", 18);
                        themeStyleItem.iTopPadding = js.optInt("toppadding", 26);
                        themeStyleItem.iBottomPadding = js.optInt("bottompadding", 30);
                        themeStyleItem.iLeftPadding = js.optInt("leftpadding", 24);
                        themeStyleItem.iRightPadding = js.optInt("rightpadding", 24);
                        themeStyleItem.iUnderLine = js.optInt("underline", 0);
                        themeStyleItem.iFontScalex = js.optInt("fontscalex", 100);
                        themeStyleItem.iFontShadow = js.optBoolean("fontshadow", false);
                        themeStyleItem.iFontShadowColor = js.optInt("fontshadowcolor", -1644826);
                        themeStyleItem.iFontShadowXOffset = js.optInt("fontshadowx", 3);
                        themeStyleItem.iFontShadowYOffset = js.optInt("fontshadowy", 1);
                        themeStyleItem.iFontShadowRadius = js.optInt("fontshadowr", 1);
                        themeStyleItem.iNightFontShadow = js.optBoolean("nightfontshadow", false);
                        themeStyleItem.iNightFontShadowColor = js.optInt("nightfontshadowcolor", -16777216);
                        themeStyleItem.iNightFontShadowXOffset = js.optInt("nightfontshadowx", 3);
                        themeStyleItem.iNightFontShadowYOffset = js.optInt("nightfontshadowy", 1);
                        themeStyleItem.iNightFontShadowRadius = js.optInt("nightfontshadowr", 1);
                        themeStyleItem.iFontBold = js.optBoolean("fontbold", false);
                        themeStyleItem.iFontSmooth = js.optBoolean("fontsmooth", true);
                        items.add(themeStyleItem);
                    }
                    return items;
                }
            }
            return PrepareDefaultThemeStyleItems();
        } catch (Exception ex222) {
            ex222.printStackTrace();
            return PrepareDefaultThemeStyleItems();
        }
    }

    /**
     * Reads the blocks file SaveTxtBlocks wrote for this key; filePath is the key itself, not a
     * path with an extension. Returns pos/len maps, or null when the file is blank, has no blocks
     * or fails to parse.
     */
    public static List<Map<String, Object>> GetTxtBlocks(String filePath) {
        String readBlock = ReadText(MyApplication.getInstance(), new StringBuilder(String.valueOf(filePath)).append("_blocks.json").toString());
        if (!StringUtils.isBlank(readBlock)) {
            try {
                JsonArray blocks = new JsonObject(readBlock).optJsonArray("blocks");
                if (blocks != null && blocks.length() > 0) {
                    List<Map<String, Object>> blocksList = new ArrayList();
                    for (int i = 0; i < blocks.length(); i++) {
                        JsonObject jso = blocks.getJsonObject(i);
                        Map<String, Object> map = new HashMap();
                        map.put("pos", jso.getLong("pos"));
                        map.put("len", jso.getInt("len"));
                        blocksList.add(map);
                    }
                    return blocksList;
                }
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the v2 contents file for a path whose extension is cut at the last '.' (char 46). Each
     * entry's percent is shown with two decimals, rounded half-up, so 12.5 becomes [12.50%]. When
     * bpos holds the reading position {pos, offset}, bpos[0] becomes the index of the entry just
     * before the first one starting after that position, or the last index when none does. Entries
     * at (0,0), (5,0), (9,0) with bpos {6,3} stop at index 2, so bpos[0] becomes 1.
     */
    public static List<Map<String, Object>> GetTxtContents(String filePath, int[] bpos) {
        String content = ReadText(MyApplication.getInstance(), new StringBuilder(String.valueOf(filePath.substring(0, filePath.lastIndexOf(46)))).append("_c1o2n3tent_v2.json").toString());
        if (content == null) {
            return null;
        }
        try {
            JsonArray toc = new JsonObject(content).optJsonArray("contents");
            if (toc == null) {
                return null;
            }
            List<Map<String, Object>> tocList = new ArrayList();
            int len = toc.length();
            int index = -1;
            int i = 0;
            while (i < len) {
                JsonObject jso = toc.optJsonObject(i);
                if (jso != null) {
                    Map<String, Object> map = new HashMap();
                    double dPercent = jso.getDouble("percent");
                    map.put("percent", "[" + new BigDecimal(dPercent).setScale(2, 4).toString() + "%]");
                    map.put("name", jso.getString("name"));
                    int pos = jso.getInt("pos");
                    int offset = jso.getInt("offset");
                    if (bpos != null && index == -1 && ((pos == bpos[0] && offset > bpos[1]) || pos > bpos[0])) {
                        index = i - 1;
                    }
                    map.put("focus", Boolean.valueOf(false));
                    map.put("pos", Integer.valueOf(pos));
                    map.put("offset", Integer.valueOf(offset));
                    tocList.add(map);
                }
                i++;
            }
            if (bpos != null) {
                if (index == -1) {
                    index = len - 1;
                }
                bpos[0] = index;
            }
            return tocList;
        } catch (JsonException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the contents text AddWelfareBooks dropped from memory, or null when the row is
     * missing.
     */
    public static String GetWelfareBookContent(long id) {
        String contents = null;
        try {
            BooksDatabase.CursorWrapper cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT contents FROM WelfareBooks WHERE id = " + id, null);
            if (cursor.moveToNext()) contents = cursor.optString(0, null);
            cursor.close();
            return contents;
        } catch (Exception ex2) {
            ex2.printStackTrace();
            return null;
        }
    }

    /**
     * Always returns a group; books and groupName are assigned only when the table has rows. The
     * group name comes from the first row, defaulting to 每日福利. Missing columns fall back to the
     * defaults given here, such as format txt and bookstore 1.
     */
    public static WelfareBookGroup GetWelfareBooks() {
        String title = null;
        WelfareBookGroup wbg = new WelfareBookGroup();
        try {
            BooksDatabase.CursorWrapper cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT * FROM WelfareBooks", null);
            if (cursor.getCount() > 0) {
                wbg.books = new ArrayList();
                while (cursor.moveToNext()) {
                    if (title == null) title = cursor.optString(cursor.getColumnIndex("welfare_title"), "每日福利");
                    MWelfareBookInfo welfareBook = new MWelfareBookInfo();
                    welfareBook.id = cursor.getLong(cursor.getColumnIndex("id"));
                    welfareBook.bookId = cursor.getLong(cursor.getColumnIndex("bid"));
                    welfareBook.name = cursor.optString(cursor.getColumnIndex("book_name"), "");
                    welfareBook.author = cursor.optString(cursor.getColumnIndex("author"), "");
                    welfareBook.coverUrl = cursor.optString(cursor.getColumnIndex("cover_url"), "");
                    welfareBook.intro = cursor.optString(cursor.getColumnIndex("intro"), "");
                    welfareBook.status = cursor.optString(cursor.getColumnIndex("status"), "");
                    welfareBook.clickCount = cursor.getLong(cursor.getColumnIndex("click_count"));
                    welfareBook.chapterCount = cursor.getInt(cursor.getColumnIndex("chapter_count"));
                    welfareBook.category = cursor.optString(cursor.getColumnIndex("category"), "");
                    welfareBook.subTitle = cursor.optString(cursor.getColumnIndex("sub_title"), "");
                    welfareBook.wordCount = cursor.optString(cursor.getColumnIndex("wordcount"), "");
                    welfareBook.contentType = cursor.getInt(cursor.getColumnIndex("content_type"));
                    welfareBook.validValue = cursor.optString(cursor.getColumnIndex("valid_value"), "");
                    welfareBook.uniformId = cursor.optLong(cursor.getColumnIndex("uniform_id"), 0);
                    welfareBook.bookstore = cursor.optInt(cursor.getColumnIndex("bookstore"), 1);
                    welfareBook.encryptKey = cursor.optString(cursor.getColumnIndex("encrypt_key"), "");
                    welfareBook.cp = cursor.optString(cursor.getColumnIndex("cp"), "");
                    welfareBook.format = cursor.optString(cursor.getColumnIndex("format"), "txt");
                    wbg.books.add(welfareBook);
                }
                wbg.groupName = title;
            }
            cursor.close();
            return wbg;
        } catch (Exception ex2) {
            ex2.printStackTrace();
            return wbg;
        }
    }


    // ---- from Config.6.java ----
    
    private static String InitReadTheme() {
        // Builds the default read-theme array, writes it to readtheme.json and returns it. The
        // first entry carries the version_7 marker that GetReadThemes looks for. The last seven
        // entries (自定义1, 自定义2, 自定义3, 默认, 自定义1, 自定义2, 下载主题) form the tail that AddCustomTheme and
        // GetReadThemes address by distance from the end.
        StringBuilder readtheme = new StringBuilder();
        readtheme.append("[{\"version_7\":1,\"textcolor\":").append(Color.argb(255, 0x1a, 0x1a, 0x1a)).append(",\"usebgcolor\":false,\"bgimage\":\"read_bg1\",\"sys\":true,\"name\":\"羊皮纸\"},")
                .append("{\"textcolor\":").append(Color.argb(255, 0x34, 0x34, 0x34)).append(",\"usebgcolor\":false,\"bgimage\":\"read_bg2\", \"sys\":true,\"name\":\"护眼绿\"},")
                .append("{\"textcolor\":").append( Color.argb(255, 0x2b, 0x2c, 0x2d)).append(",\"usebgcolor\":false,\"bgimage\":\"read_bg4\",\"sys\":true,\"name\":\"浅草蓝\"},")
                .append("{\"textcolor\":").append(Color.argb(255, 0x3b, 0x3a, 0x3d)).append(",\"usebgcolor\":false,\"bgimage\":\"read_bg3\", \"sys\":true,\"name\":\"漫点紫\"},")
                .append("{\"textcolor\":").append(Color.argb(255, 0x2f, 0x23, 0x10)).append(",\"usebgcolor\":false,\"bgimage\":\"read_bg7\",\"sys\":true,\"name\":\"砂墙面\"},")
                .append("{\"textcolor\":").append(Color.argb(255, 0xdc, 0xe6, 0xee)).append(",\"usebgcolor\":true,\"bgcolor\":").append(Color.argb(255, 0x39, 0x65, 0x8c)).append(",\"sys\":true,\"name\":\"星空蓝\"},")
                .append("{\"textcolor\":").append(Color.argb(255, 0x99, 0xcc, 0xcc)).append(",\"usebgcolor\":true,\"bgcolor\":").append(Color.argb(255, 0x1b, 0x43, 0x3c)).append(",\"sys\":true,\"name\":\"自定义1\"},")
                .append("{\"textcolor\":").append(Color.argb(255, 0xe2, 0xff, 0xff)).append(",\"usebgcolor\":true,\"bgcolor\":").append(Color.argb(255, 0x25, 0x2b, 0x30)).append(",\"sys\":true,\"name\":\"自定义2\"},")
                .append("{\"textcolor\":").append(Color.argb(255, 0xf7, 0xf7, 0xf7)).append(",\"usebgcolor\":true,\"bgcolor\":").append(Color.argb(255, 0x5c, 0x5c, 0x5c)).append(",\"sys\":true,\"name\":\"自定义3\"},")

                .append("{\"textcolor\":").append(Color.argb(255, 0x3e, 0x40, 0x3f)).append(",\"usebgcolor\":true,\"bgcolor\":").append(Color.argb(255, 0x0b, 0x0c, 0x10)).append(",\"sys\":true,\"name\":\"默认\"},")
                .append("{\"textcolor\":").append(Color.argb(255, 0x20, 0x35, 0x40)).append(",\"usebgcolor\":true,\"bgcolor\":").append(Color.argb(255, 0x08, 0x0b, 0x0e)).append(",\"sys\":true,\"name\":\"自定义1\"},")
                .append("{\"textcolor\":").append(Color.argb(255, 0x3d, 0x38, 0x30)).append(",\"usebgcolor\":true,\"bgcolor\":").append(Color.argb(255, 0x0c, 0x0a, 0x0a)).append(",\"sys\":true,\"name\":\"自定义2\"},")
                .append("{\"textcolor\":").append(Color.argb(255, 0x3a, 0x37, 0x31)).append(",\"usebgcolor\":true,\"bgcolor\":").append(Color.argb(255, 0xd8, 0xbf, 0x9c)).append(",\"sys\":true,\"name\":\"下载主题\"}]");
        String theme = readtheme.toString();
        WriteText(MyApplication.getInstance(), "readtheme.json", theme);
        return theme;
    }
    
    /**
     * Copies bookshelfitems.json into BookShelves, using each entry's position in the array as
     * idx, then deletes the file. When the file is absent, the delete just finds nothing. An
     * exception skips the delete and leaves the file in place.
     */
    private static void MigrateBookShelves() {
        try {
            String jsonstr = ReadText(MyApplication.getInstance(),  "bookshelfitems.json");
            if (jsonstr != null) {
                List<ContentValues> vallist = new ArrayList<>();
                
                JsonArray ja = new JsonArray(jsonstr);
                for (int i = 0; i < ja.length(); i++) {
                    JsonObject jo = ja.optObject(i);
                    if (jo == null) {
                        continue;
                    }
                    ContentValues val = new ContentValues();
                    val.put("id", jo.optInt("id", 0));
                    val.put("name", jo.optString("name"));
                    val.put("visible", jo.optBoolean("visible", true) ? 1 : 0);
                    val.put("idx", i);
                    vallist.add(val);
                }
                BooksDatabase.getInstance(MyApplication.getInstance()).batchInsert("BookShelves", vallist);
            }
            DeleteFile("bookshelfitems.json");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Copies lastreadinfo.json into Books, building rows from the last array entry to the first,
     * then deletes the file. record_id, update_version, file_name, last_read and mapsize are read
     * with get calls, so an entry lacking one aborts the whole migration and keeps the file.
     */
    private static void MigrateBooks() {
        try {
            String jsonstr = ReadText(MyApplication.getInstance(),  "lastreadinfo.json");
            if (jsonstr != null) {
                List<ContentValues> vallist = new ArrayList<>();
                
                JsonArray ja = new JsonArray(jsonstr);
                for (int i = ja.length() - 1; i >= 0; i--) {
                    JsonObject jo = ja.getObject(i);
                    if (jo == null) {
                        continue;
                    }
                    ContentValues val = new ContentValues();
                    val.put("bookshelf_id", jo.optInt("bookshelfid", 0));
                    val.put("file_type", jo.optInt("file_type", 100));
                    val.put("record_id", jo.getLong("record_id"));
                    val.put("update_version", jo.getInt("update_version"));
                    val.put("file_path", jo.getString("file_name"));
                    val.put("book_name", jo.optString("book_name", ""));
                    val.put("last_read", jo.getString("last_read"));
                    val.put("chapter_count", jo.optInt("charptercount", 0));
                    val.put("read_percentage", jo.optDouble("read_percentage", 0.0));
                    val.put("mapsize", jo.getString("mapsize"));
                    val.put("cover_path", jo.optString("cover_path", ""));
                    val.put("cover_type", jo.optInt("cover_type", 1));
                    val.put("bid", jo.optString("bookid", "-1"));
                    val.put("onlinetype", jo.optInt("onlinetype", 0));
                    val.put("havenew", jo.optBoolean("havenew", false) ? 1 : 0);
                    val.put("colorful_cover", jo.optInt("colorfulcover", RandomColorfulCover()));
                    val.put("author", jo.optString("author", ""));
                    val.put("category", jo.optString("category", ""));
                    val.put("status", jo.optString("status", ""));
                    val.put("wordcount", jo.optString("wordcount", ""));
                    val.put("intro", jo.optString("intro", ""));
                    vallist.add(val);
                }
                
                BooksDatabase.getInstance(MyApplication.getInstance()).batchInsert("Books", vallist);
            }
            DeleteFile("lastreadinfo.json");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Imports the per-book bookmark files, those named digits_..._bookmarks.json, into BookMarks.
     * Each file gives one last-read row plus its ordinary bookmarks. They are tied to the Books
     * row found by a LIKE on file_path, or to book id -1 when none matches.
     */
    private static void MigrateBookMarks() {
        try {
            File[] files = MyApplication.getInstance().getFilesDir().listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().matches("[0-9]+_.+_bookmarks.json");
                }
            });
            if (files == null || files.length <= 0) {
                return;
            }
            List<ContentValues> vallist = new ArrayList<ContentValues>();
            for (File file : files) {
                String fname = file.getName();
                // 从书签文件名中取出书名和扩展名，用来匹配书籍的文件路径
                int lastdotndx = fname.lastIndexOf('.');
                int bookmarkndx = fname.lastIndexOf('_', lastdotndx);
                String fileext = fname.substring(bookmarkndx+1, lastdotndx);
                String filename = fname.substring(0, fname.lastIndexOf('_', bookmarkndx-1));
                BooksDatabase.CursorWrapper csr = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id FROM Books WHERE file_path LIKE '%" + File.separator + filename.replace("'", "''") + "%" + fileext.replace("'", "''") + "'", null);
                long bookid = -1L;
                if (csr.moveToNext()) {
                    bookid = csr.getLong(0);
                }
                csr.close();
                String jsonstr = ReadText(MyApplication.getInstance(), fname);
                if (jsonstr != null) {
                    JsonObject rootobj = new JsonObject(jsonstr);
                    JsonObject rinfo = rootobj.optObject("lastreadinfo");
                    if (rinfo != null) {
                        ContentValues rval = new ContentValues();
                        rval.put("book_id", bookid);
                        rval.put("percent", rinfo.optDouble("percent", 0.0));
                        rval.put("pos", rinfo.optInt("pos"));
                        rval.put("offset", rinfo.optInt("offset"));
                        rval.put("target_encode", rinfo.optInt("targetencode", 0));
                        rval.put("content_pattern", rinfo.optInt("contentpattern", 0));
                        rval.put("remove_err_break", rinfo.optBoolean("removeerrbreak", false));
                        rval.put("last_read", true);
                        vallist.add(rval);
                    }
                    
                    JsonArray bmarray = rootobj.optArray("bookmark");
                    if (bmarray != null && bmarray.length() > 0) {
                        for (int i = 0; i < bmarray.length(); i++) {
                            JsonObject bmobj = bmarray.getObject(i);
                            ContentValues bmval = new ContentValues();
                            bmval.put("book_id", bookid);
                            bmval.put("content", bmobj.optString("name", ""));
                            bmval.put("percent", bmobj.optDouble("percent", 0.0));
                            bmval.put("pos", bmobj.optInt("pos"));
                            bmval.put("offset", bmobj.optInt("offset"));
                            bmval.put("chapter_name", bmobj.optString("charptername", ""));
                            bmval.put("time", bmobj.optString("time", "很久以前"));
                            bmval.put("last_read", false);
                            vallist.add(bmval);
                        }
                    }
                }
                // Each file is deleted as soon as its rows are collected, before the single
                // batchInsert after the loop.
                DeleteFile(fname);
            }
            
            BooksDatabase.getInstance(MyApplication.getInstance()).batchInsert("BookMarks", vallist);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Copies welfarebooks.json into WelfareBooks, storing the file's version and name on every row
     * and passing each cover through BookstoreManager.toCoverUrlLarge. bid, name, author,
     * cover_url, introduction, status, click_count, category and sub_title are required; a missing
     * one aborts the copy and keeps the file.
     */
    private static void MigrateWelfareBooks() {
        try {
            String jsonstr = ReadText(MyApplication.getInstance(), "welfarebooks.json");
            if (jsonstr != null) {
                List<ContentValues> vals = new ArrayList<>();
                
                JsonObject rootobj = new JsonObject(jsonstr);
                int version = rootobj.optInt("version", 0);
                String title = rootobj.optString("name", "");
                JsonArray bookarray = rootobj.optArray("contents");
                if (bookarray != null && bookarray.length() > 0) {
                    for (int i = 0; i < bookarray.length(); i++) {
                        JsonObject jo = bookarray.getObject(i);
                        ContentValues val = new ContentValues();
                        val.put("welfare_title", title);
                        val.put("welfare_version", version);
                        val.put("bid", jo.getLong("bid"));
                        val.put("book_name", jo.getString("name"));
                        val.put("author", jo.getString("author"));
                        val.put("cover_url", BookstoreManager.toCoverUrlLarge(jo.getString("cover_url")));
                        val.put("intro", jo.getString("introduction"));
                        val.put("status", jo.getString("status"));
                        val.put("click_count", jo.getInt("click_count"));
                        val.put("chapter_count", jo.optInt("current_chapter", -1));
                        val.put("category", jo.getString("category"));
                        val.put("sub_title", jo.getString("sub_title"));
                        val.put("wordcount", jo.optString("word_count", ""));
                        val.put("content_type", jo.optInt("content_type", 6));
                        val.put("valid_value", jo.optString("valid_value", ""));
                        val.put("contents", jo.optString("contents", ""));
                        
                        vals.add(val);
                    }
                    
                    BooksDatabase.getInstance(MyApplication.getInstance()).batchInsert("WelfareBooks", vals);
                }
            }
            DeleteFile("welfarebooks.json");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Moves the JSON-file data into the database inside one transaction. It copies shelves, then
     * books, tying each book's bookmark file (named by CommonUtils.getBookmarkFileName) to the new
     * Books row id, and, unless force is set, the welfare list. force first empties BookShelves,
     * Books, BookMarks and BookRemarks and skips the welfare step. Source files are deleted only
     * after the transaction ends and only when nothing threw, since the catch clears the list.
     */
    public static void MigrateToDB(boolean force) {
        long start = System.currentTimeMillis();
        SQLiteDatabase db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
        List<String> consumed = new ArrayList<>();
        db.beginTransaction();
        try{
            if(force){
                db.execSQL("DELETE FROM BookShelves");
                db.execSQL("DELETE FROM Books");
                db.execSQL("DELETE FROM BookMarks");
                db.execSQL("DELETE FROM BookRemarks");
            }
            // One ContentValues is reused for every insert and cleared after each, so keys of a
            // Books row never reach the BookMarks rows that follow.
            ContentValues val = new ContentValues();
            //bookshelves table
            String jsonstrs = ReadText(MyApplication.getInstance(),  "bookshelfitems.json");
            if (jsonstrs != null){
                JsonArray ja = new JsonArray(jsonstrs);
                for (int i = 0; i < ja.length(); i++) {
                    JsonObject jo = ja.optObject(i);
                    if (jo == null) {
                        continue;
                    }
                    val.put("id", jo.optInt("id", 0));
                    val.put("name", jo.optString("name"));
                    val.put("visible", jo.optBoolean("visible", true) ? 1 : 0);
                    val.put("idx", i);
                    db.insert("BookShelves",null,val);
                    val.clear();
                }
            }
            // The file name is queued even when the file was absent; DeleteFile then finds
            // nothing.
            consumed.add("bookshelfitems.json");
            //books table
            jsonstrs = ReadText(MyApplication.getInstance(),  "lastreadinfo.json");
            if(jsonstrs != null){
                JsonArray ja = new JsonArray(jsonstrs);
                for (int i = ja.length() - 1; i >= 0; i--) {
                    JsonObject jo = ja.getObject(i);
                    if (jo == null) {
                        continue;
                    }
                    String file_name = jo.getString("file_name");
                    val.put("bookshelf_id", jo.optInt("bookshelfid", 0));
                    val.put("file_type", jo.optInt("file_type", 100));
                    val.put("record_id", jo.getLong("record_id"));
                    val.put("update_version", jo.getInt("update_version"));
                    val.put("file_path", file_name);
                    val.put("book_name", jo.optString("book_name", ""));
                    val.put("last_read", jo.getString("last_read"));
                    val.put("chapter_count", jo.optInt("charptercount", 0));
                    val.put("read_percentage", jo.optDouble("read_percentage", 0.0));
                    val.put("mapsize", jo.getString("mapsize"));
                    val.put("cover_path", jo.optString("cover_path", ""));
                    val.put("cover_type", jo.optInt("cover_type", 1));
                    val.put("bid", jo.optString("bookid", "-1"));
                    val.put("onlinetype", jo.optInt("onlinetype", 0));
                    val.put("havenew", jo.optBoolean("havenew", false) ? 1 : 0);
                    val.put("colorful_cover", jo.optInt("colorfulcover", RandomColorfulCover()));
                    val.put("author", jo.optString("author", ""));
                    val.put("category", jo.optString("category", ""));
                    val.put("status", jo.optString("status", ""));
                    val.put("wordcount", jo.optString("wordcount", ""));
                    val.put("intro", jo.optString("intro", ""));
                    // The new row id links the bookmark rows read next to this book.
                    long bookid = db.insert("Books",null,val);
                    val.clear();
                    String bookmarkinfoname = CommonUtils.getBookmarkFileName(file_name);
                    String bminfostr = ReadText(MyApplication.getInstance(), bookmarkinfoname);
                    if (bminfostr != null) {
                        JsonObject rootobj = new JsonObject(bminfostr);
                        JsonObject rinfo = rootobj.optObject("lastreadinfo");
                        if (rinfo != null) {
                            val.put("book_id", bookid);
                            val.put("percent", rinfo.optDouble("percent", 0.0));
                            val.put("pos", rinfo.optInt("pos"));
                            val.put("offset", rinfo.optInt("offset"));
                            val.put("target_encode", rinfo.optInt("targetencode", 0));
                            val.put("content_pattern", rinfo.optInt("contentpattern", 0));
                            val.put("remove_err_break", rinfo.optBoolean("removeerrbreak", false));
                            val.put("last_read", true);
                            db.insert("BookMarks",null,val);
                            val.clear();
                        }

                        JsonArray bmarray = rootobj.optArray("bookmark");
                        if (bmarray != null && bmarray.length() > 0) {
                            for (int j = 0; j < bmarray.length(); j++) {
                                JsonObject bmobj = bmarray.getObject(j);
                                val.put("book_id", bookid);
                                val.put("content", bmobj.optString("name", ""));
                                val.put("percent", bmobj.optDouble("percent", 0.0));
                                val.put("pos", bmobj.optInt("pos"));
                                val.put("offset", bmobj.optInt("offset"));
                                val.put("chapter_name", bmobj.optString("charptername", ""));
                                val.put("time", bmobj.optString("time", "很久以前"));
                                val.put("last_read", false);
                                db.insert("BookMarks",null,val);
                                val.clear();
                            }
                        }
                        consumed.add(bookmarkinfoname);
                    }
                }
            }
            consumed.add("lastreadinfo.json");
            if (!force){
                //WelfareBooks
                jsonstrs = ReadText(MyApplication.getInstance(), "welfarebooks.json");
                if(jsonstrs != null){
                    JsonObject rootobj = new JsonObject(jsonstrs);
                    int version = rootobj.optInt("version",0);
                    String title = rootobj.optString("name", "");
                    JsonArray ja = rootobj.optArray("contents");
                    if (ja != null && ja.length() > 0){
                        JsonObject jo = null;
                        for (int i = 0,n=ja.length(); i < n; i++) {
                            jo = ja.getObject(i);
                            val.put("welfare_title",title);
                            val.put("welfare_version",version);
                            val.put("bid",jo.getLong("bid"));
                            val.put("book_name",jo.getString("name"));
                            val.put("author",jo.getString("author"));
                            val.put("cover_url",BookstoreManager.toCoverUrlLarge(jo.getString("cover_url")));
                            val.put("intro",jo.getString("introduction"));
                            val.put("status",jo.getString("status"));
                            val.put("click_count",jo.getInt("click_count"));
                            val.put("chapter_count",jo.optInt("current_chapter", -1));
                            val.put("category",jo.getString("category"));
                            val.put("sub_title",jo.getString("sub_title"));
                            val.put("wordcount",jo.optString("word_count", ""));
                            val.put("content_type",jo.optInt("content_type",  6));
                            val.put("valid_value",jo.optString("valid_value", ""));
                            val.put("contents",jo.optString("contents", ""));
                            db.insert("WelfareBooks",null,val);
                            val.clear();
                        }
                    }
                }
                consumed.add("welfarebooks.json");
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            consumed.clear();
        }finally {
            db.endTransaction();
        }
        // Files are deleted after endTransaction, so a rolled-back migration keeps its sources.
        for (String name : consumed) DeleteFile(name);
        Logger.logWithCaller(">>>>>>>>>>>MigrateToDB cost = " + (System.currentTimeMillis() - start));
    }
    
    // Integer.MIN_VALUE 名字已被其他书架使用 -1 异常 0 其他情况
    public static int ModifyBookshelfName(int id, String name) {
        // A name already used by another shelf returns Integer.MIN_VALUE. Renaming a shelf to the
        // name it already has returns 0 without an UPDATE.
        try {
            String sqlname = name == null ? null : name.replace("'", "''");
            BooksDatabase.CursorWrapper csr = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, name FROM BookShelves WHERE name = '" + sqlname + "'", null);
            if (csr.moveToNext()) {
                if (id == csr.getInt(0)) {
                    csr.close();
                }
                else {
                    csr.close();
                    return Integer.MIN_VALUE;
                }
            }
            else {
                csr.close();
                BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("UPDATE BookShelves SET name = '" + sqlname + "' WHERE id = " + id);
            }
            return 0;
        }
        catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    
    /**
     * Stores the visibility as 1 or 0; returns false only when execSQL threw.
     */
    public static boolean ModifyBookshelfVisible(int id, boolean visible) {
        try {
            BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("UPDATE BookShelves SET visible = " + (visible ? 1 : 0) + " WHERE id = " + id);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Moves the shelf at position indx in idx order one step down (tobottom) or up, then renumbers
     * every shelf 0..n-1 in one execSQL list. Returns 0 when the moved shelf is visible, 1 when it
     * is hidden, and -1 when it already sat at that end or on an exception. Example: [A, B, C]
     * with indx 0 and tobottom becomes [B, A, C], with idx B=0, A=1, C=2.
     */
    public static int MoveBookshelfByIndx(int indx, boolean tobottom) {
        try {
            List<Integer> idlist = new ArrayList<Integer>();
            BooksDatabase.CursorWrapper csr = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, visible FROM BookShelves ORDER BY idx", null);
            int vis = 1;
            while (csr.moveToNext()) {
                idlist.add(csr.getInt(0));
                // vis is taken from the row whose position equals indx; it stays 1 if indx is past
                // the end.
                if (indx == idlist.size() - 1) {
                    vis = csr.getInt(1);
                }
            }
            csr.close();
            boolean changed = false;
            if (tobottom) {
                if (indx < idlist.size() - 1) {
                    idlist.add(indx + 1, idlist.remove(indx));
                    changed = true;
                }
            }
            else {
                if (indx > 0) {
                    idlist.add(indx - 1, idlist.remove(indx));
                    changed = true;
                }
            }
            if (changed) {
                List<String> sqls = new ArrayList<String>();
                for (int i = 0; i < idlist.size(); i++) {
                    sqls.add("UPDATE BookShelves SET idx = " + i + " WHERE id = " + idlist.get(i));
                }
                BooksDatabase.getInstance(MyApplication.getInstance()).execSQL(sqls);
                if (vis == 1) {
                    return 0;
                }
                return 1;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    // ---- from Config.7.java ----
    // Loads the reader, file manager and system settings from the stored JSON config text
    // and applies the chosen theme style.
	public static void Parse()
	{
		// An empty or missing file, or one without the rd_version key, gets all defaults: 15 sets
		// all four bit groups of PrepareDefaultProp.
		String sContent = ReadText(MyApplication.getInstance(), configFileName);
		if(sContent==null||sContent.length()<=0||!sContent.contains(rd_version.name()))
		{
			PrepareDefaultProp(15);
			return;
		}
		try
		{
			ConfigJsonObject jsConfig = new ConfigJsonObject(sContent);
			ConfigJsonObject jsReaderSec = jsConfig.getJsonObject(READER_SEC_KEYS.readerSec.name());
			ReaderSec.iVersion = jsReaderSec.getInt(rd_version.name());
			// Only version 2 is read. Any other version resets groups 1, 2 and 4 (flag 7) and
			// leaves SystemSec and its activity animations as they were.
			int iCurrentVersion = 2;
			if(ReaderSec.iVersion==iCurrentVersion)
			{
				ReaderSec.iNightmode = jsReaderSec.optBoolean(rd_nightmode.name(), false);
				ReaderSec.iFontunderline = jsReaderSec.optInt(rd_fontunderline.name(), 0);
				ReaderSec.iFontItalic = jsReaderSec.optBoolean(rd_fontitalic.name(), false);
				ReaderSec.iFontAntiAlias = jsReaderSec.optBoolean(rd_fontantialias.name(), true); 
				ReaderSec.iFontShadow = jsReaderSec.optBoolean(rd_fontshadow.name(), false );
				ReaderSec.iFontShadowXOffset = jsReaderSec.optInt(rd_fontshadowxoffset.name(), 3);
				ReaderSec.iFontShadowYOffset = jsReaderSec.optInt( rd_fontshadowyoffset.name(), 1);
				ReaderSec.iFontShadowRadius = jsReaderSec.optInt(rd_fontshadowradius.name(), 1 );
				ReaderSec.iFontBold = jsReaderSec.optBoolean(rd_fontbold.name(), false );
				// The -1 font-height defaults are overwritten below when a theme style with the
				// saved type exists.
				ReaderSec.iFontHeight = jsReaderSec.optInt(rd_fontheight.name(), -1);
				ReaderSec.iReadInfoFontHeight = jsReaderSec.optInt(rd_readinfofontheight.name(), -1);
				ReaderSec.iParaSpaceRate = jsReaderSec.optInt(rd_paraspacerate.name(), 18);
				ReaderSec.iCharDistance = jsReaderSec.optInt(rd_chardistance.name(), 0);
				ReaderSec.iPageTopMargin = jsReaderSec.optInt( rd_pagetopmargin.name(), 18 );
				ReaderSec.iPageBottomMargin = jsReaderSec.optInt(rd_pagebottommargin.name(), 10 );
				ReaderSec.iPageAnimType = jsReaderSec.optInt(rd_pageanim.name(), DeviceId.isMeizu()?0:1 ); 
				ReaderSec.iFontShadowColor = jsReaderSec.optInt(rd_fontshadowcolor.name(), -1644826 ); 
				ReaderSec.iTextColor = jsReaderSec.optInt(rd_textcolor.name(), -12435134 );
				ReaderSec.iBgColor = jsReaderSec.optInt(rd_bgcolor.name(), -1049 );
				ReaderSec.iNightTextColor = jsReaderSec.optInt(rd_nighttextcolor.name(), -12697537 );
				ReaderSec.iNightBgColor = jsReaderSec.optInt(rd_nightbgcolor.name(), -16053232 );
				ReaderSec.iBrightness = jsReaderSec.optInt(rd_brightness2.name(), 70 );
				ReaderSec.iAutoBrightness = jsReaderSec.optBoolean(rd_autobrightness.name(), true );
				ReaderSec.iTtsIdleQuit = jsReaderSec.optBoolean(rd_ttsidlequit.name(), false );
				ReaderSec.iTtsIdleQuitAlways = jsReaderSec.optBoolean(rd_ttsidlequitalways.name(), true );
				ReaderSec.iTtsIdleExitMode = jsReaderSec.optInt(rd_ttsidleexitmode.name(), 0 );
				ReaderSec.iTtsIdleExitType = jsReaderSec.optInt(rd_ttsidleexittype.name(),0 );
				ReaderSec.iTtsIdleExitTime = jsReaderSec.optString(rd_ttsidleexittime.name(),"");
				ReaderSec.iTtsAutoStopWhenUnplug = jsReaderSec.optBoolean(rd_ttsautostop.name(), true );
				ReaderSec.iTtsAutoResumeWhenHangup = jsReaderSec.optBoolean(rd_ttsautoresume.name(), true );
				ReaderSec.iTtsFloatBtnHide = jsReaderSec.optBoolean( rd_ttsfloatbtnhide.name(), false );
				ReaderSec.iDefaultRemarkColor = jsReaderSec.optInt( rd_defaultremarkcolor.name(), 0 );
				ReaderSec.iTtsFilterEnable = jsReaderSec.optBoolean( rd_ttsfilterenable.name(), false );
				ReaderSec.iTtsFilterChars = jsReaderSec.optString(rd_ttsfilterchars.name(),"");
				ReaderSec.iTtsSpeakRate = (float)jsReaderSec.optDouble(rd_ttsspeakrate.name(), 1.0 );
				ReaderSec.iXunfeiTtsSpeakRate = jsReaderSec.optInt(rd_xunfeittsspeakrate.name(), 50 );
				ReaderSec.iTtsFloatBtnPos = jsReaderSec.optString( rd_ttsfloatbtnpos.name(), "-1.0f,-1.0f");
				ReaderSec.iNightBrightness = jsReaderSec.optInt( rd_nightbrightness2.name(), 30 );
				ReaderSec.iFontScaleX = jsReaderSec.optInt( rd_fontscalex.name(), 100 );
				ReaderSec.iHorizontalMargin = jsReaderSec.optInt( rd_horizontalmargin.name(), 24 );
				ReaderSec.iUseImgBg = jsReaderSec.optBoolean( rd_useimgbg.name(), true );
				ReaderSec.iFullScreen = jsReaderSec.optBoolean( rd_fullscreen.name(), true );
				ReaderSec.iReadBgImgPath = jsReaderSec.optString( rd_readbgimg.name(), "read_bg1" );
				ReaderSec.iNightUseImgBg = jsReaderSec.optBoolean( rd_nightuseimgbg.name(), false );
				ReaderSec.iNightReadBgImgPath = jsReaderSec.optString( rd_nightreadbgimg.name(), null );
				ReaderSec.iFontName = jsReaderSec.optString( rd_fontname.name(), "");
				ReaderSec.iThemeStyleType = jsReaderSec.optInt(rd_themestyletype.name(), 0);
				ReaderSec.iFilterSpLine = jsReaderSec.optBoolean(srdpref_filterspline.name(), true);
				ReaderSec.iTopReadInfo = jsReaderSec.optBoolean(srdpref_topreadinfo.name(),true);
				ReaderSec.iBottomReadInfo = jsReaderSec.optBoolean( srdpref_bottomreadinfo.name(),true);
				ReaderSec.iReserveLine = jsReaderSec.optBoolean( srdpref_reserveline.name(),false);
				ReaderSec.iCharpterNewBegin = jsReaderSec.optBoolean( srdpref_charpternewbegin.name(),true);
				ReaderSec.iPrgInded = jsReaderSec.optBoolean(srdpref_prginded.name(),true);
				ReaderSec.iInfobarClickable = jsReaderSec.optBoolean(srdpref_infobarclickable.name(),false);
				ReaderSec.iKeepScreenOn = jsReaderSec.optBoolean( srdpref_keepscreenon.name(),true);
				ReaderSec.iDirectToRead = jsReaderSec.optBoolean( srdpref_directtoread.name(),false);
				ReaderSec.iKeyboardLightOff = jsReaderSec.optBoolean(srdpref_keyboardlighton.name(),true);
				ReaderSec.iGravity = jsReaderSec.optBoolean( srdpref_gravity.name(),false);
				ReaderSec.iLayoutOrientation = jsReaderSec.optInt(srdpref_layoutorientation.name(),0);
				ReaderSec.iLayoutRotation = jsReaderSec.optInt(srdpref_layoutrotation.name(),0);
				ReaderSec.iReadMode = jsReaderSec.optInt( srdpref_readmode2.name(),0);
				ReaderSec.iGestureType = jsReaderSec.optInt( srdpref_gesturetype.name(),DeviceId.isMeizu()?0:1);
				if(ReaderSec.iGestureType==3)	// gesture type 3 falls back to type 1
					ReaderSec.iGestureType = 1;
				ReaderSec.iPageEdgeOn = jsReaderSec.optBoolean( srdpref_pageedgeon.name(),true);
				ReaderSec.iMovePageAction = jsReaderSec.optInt(srdpref_movepageaction.name(),1);
				ReaderSec.iVolumePageAction = jsReaderSec.optInt(srdpref_volumepageaction.name(),2);
				ReaderSec.iDefTts = jsReaderSec.optInt(srdpref_deftts.name(),1);
				ReaderSec.iBooknameStyle = jsReaderSec.optInt(srdpref_booknamestyle.name(),0);
				// Style values of 2 and above are reset to 0.
				if(ReaderSec.iBooknameStyle>=2)
					ReaderSec.iBooknameStyle = 0;
				ReaderSec.iBooknameScope = jsReaderSec.optBoolean(srdpref_booknamescope.name(),false);
				ReaderSec.iBookPercentStyle = jsReaderSec.optInt(srdpref_bookpercentstyle.name(),0);
				ReaderSec.iBookDefaultCoverStyle = jsReaderSec.optInt(srdpref_bookdefaultcoverstyle.name(),1);
				ReaderSec.iAnimTime = jsReaderSec.optInt(srdpref_pageanimtime.name(),800);
				ReaderSec.iAutoReadType = jsReaderSec.optInt(srdpref_autoreadtype.name(),0);
				ReaderSec.iLastBookshelfIndex = jsReaderSec.optInt(srdpref_lastbookshelfindex.name(),0);
				ReaderSec.iReadRestTime = jsReaderSec.optInt(srdpref_resttime.name(),60);
				ReaderSec.iLayoutPaneLastIndex = jsReaderSec.optInt(srdpref_layoutpanelastindex.name(),0);
				ReaderSec.iIdleExitMode = jsReaderSec.optInt(srdpref_idleexitmode2.name(), 0);
				// The three delays are stored under the key name with suffixes 0, 1 and 2, the
				// same keys Save writes.
				ReaderSec.iAutoReadDelay[0] = jsReaderSec.optInt(srdpref_autoreaddelay.name() + "0", 30);
				ReaderSec.iAutoReadDelay[1] = jsReaderSec.optInt(srdpref_autoreaddelay.name() + "1", 10);
				ReaderSec.iAutoReadDelay[2] = jsReaderSec.optInt(srdpref_autoreaddelay.name() + "2", 20);
				// A missing or malformed value makes SetValue restore the 0..4 layout.
				ReaderSec.iReadInfoConfig.SetValue(jsReaderSec.optString(srdpref_readinfoconfig.name(), ""));
				
				// The first theme style whose iType equals the saved type then overrides the
				// colours, font, spacing and margins read above. Shadow values come from its night
				// or day set, according to iNightmode as already read. With no matching style,
				// these fields keep their saved values and iCurrThemeStyle keeps whatever it held.
				List<ThemeStyleItem> lItems = GetThemeStyleItems();
				ReaderSec.iThemeStyleItems = lItems;
				for(ThemeStyleItem item : lItems)
				{
					if(item.iType!=ReaderSec.iThemeStyleType)
						continue;
					ReaderSec.iCurrThemeStyle = item;
					ReaderSec.iTextColor = item.iTextColor;
					ReaderSec.iUseImgBg = item.iUseImgbg;
					ReaderSec.iReadBgImgPath = item.iImgbgPath;
					ReaderSec.iBgColor = item.iBgColor;
					ReaderSec.iNightTextColor = item.iNightTextColor;
					ReaderSec.iNightUseImgBg = item.iNightUseImgbg;
					ReaderSec.iNightReadBgImgPath = item.iNightImgbgPath;
					ReaderSec.iNightBgColor = item.iNightBgColor;
					ReaderSec.iFontName = item.iFontPath;
					ReaderSec.iFontHeight = item.iTextSize;
					ReaderSec.iReadInfoFontHeight = item.iReadInfoTextSize;
					ReaderSec.iCharDistance = item.iWordSpace;
					ReaderSec.iLineSpace = item.iLineSpace;
					ReaderSec.iParaSpaceRate = item.iParaSpaceRate;
					ReaderSec.iHorizontalMargin = item.iLeftPadding;
					ReaderSec.iPageTopMargin = item.iTopPadding;
					ReaderSec.iPageBottomMargin = item.iBottomPadding;
					ReaderSec.iFontunderline = item.iUnderLine;
					ReaderSec.iFontScaleX = item.iFontScalex;
					if(ReaderSec.iNightmode)
					{
						ReaderSec.iFontShadow = item.iNightFontShadow;
						ReaderSec.iFontShadowColor = item.iNightFontShadowColor;
						ReaderSec.iFontShadowXOffset = item.iNightFontShadowXOffset;
						ReaderSec.iFontShadowYOffset = item.iNightFontShadowYOffset;
						ReaderSec.iFontShadowRadius = item.iNightFontShadowRadius;
					}
					else
					{
						ReaderSec.iFontShadow = item.iFontShadow;
						ReaderSec.iFontShadowColor = item.iFontShadowColor;
						ReaderSec.iFontShadowXOffset = item.iFontShadowXOffset;
						ReaderSec.iFontShadowYOffset = item.iFontShadowYOffset;
						ReaderSec.iFontShadowRadius = item.iFontShadowRadius;
					}
					ReaderSec.iFontBold = item.iFontBold;
					ReaderSec.iFontAntiAlias = item.iFontSmooth;
					break;
				}
				
				
				ConfigJsonObject jsFilemanSec = jsConfig.getJsonObject(FILEMAN_SEC_KEYS.filemanSec.name());
				// The directory defaults are the storage root with a trailing slash.
				FilemanSec.sLastDir = jsFilemanSec.optString(fm_lastdir.name(), StorageDisplay.storagePath+"/");
				FilemanSec.iUserInitDir = jsFilemanSec.optString(fm_userinitdir.name(), StorageDisplay.storagePath+"/");
				FilemanSec.iFileFolderOrderType = jsFilemanSec.optInt(fm_filefolderordertype.name(), 0 );
				FilemanSec.iSortType = jsFilemanSec.optInt(fm_sorttype.name(), 0 );
				FilemanSec.iSortAscend = jsFilemanSec.optBoolean(fm_sortascend.name(), true );
				FilemanSec.iToolbarVisible = jsFilemanSec.optBoolean(fm_toolbarvisible.name(), true );
				FilemanSec.iHideFilesVisible = jsFilemanSec.optBoolean(fm_hidefilesvisible.name(), false );
				FilemanSec.iLockStartDirectory = jsFilemanSec.optBoolean(fm_lockstart.name(), false );
				FilemanSec.iBackAction = jsFilemanSec.optInt(fm_backaction3.name(), 2 );
				FilemanSec.iSysBackupType = jsFilemanSec.optInt(fm_sysbackuptype.name(), 2 );
				FilemanSec.iShakeFuncType = jsFilemanSec.optInt(fm_shakefunctype.name(), 2);
				FilemanSec.iShakeFuncSens = jsFilemanSec.optInt(fm_shakefuncsens.name(),12);
				
				ConfigJsonObject jsSystemSec = jsConfig.getJsonObject(SYSTEM_SEC_KEYS.systemSec.name());
				SystemSec.iSortType = jsSystemSec.optInt(syspref_booksorttype.name(), 0 );
				SystemSec.iBookshelfViewType = jsSystemSec.optInt(syspref_bookshelfviewtype.name(), 1 );
				SystemSec.iBeginSearchPath = jsSystemSec.optString(syspref_beginsearchpath.name(), StorageDisplay.storagePath+"/" );
				SystemSec.iAppFullscreen = jsSystemSec.optBoolean(syspref_appfullscreen.name(), true );
				SystemSec.iToolbarVisible = jsSystemSec.optBoolean(syspref_toolbarvisible.name(), true );
				SystemSec.iSortAscend = jsSystemSec.optBoolean(syspref_bookascend.name(), false );
				SystemSec.iWifiSyncPath = jsSystemSec.optString(syspref_wifisyncpath.name(), StorageDisplay.storagePath+"/" );
				SystemSec.iActivityAnimStyle = jsSystemSec.optInt(syspref_activityanimstyle.name(), 1);
				// Applying the animation style sets the four activity animation ids as well.
				SetActivityAnimStyle(SystemSec.iActivityAnimStyle);
				return;
			}
			PrepareDefaultProp(7);
		} catch (JsonException e) {
			// A JsonException partway through leaves the fields assigned so far and applies no
			// defaults.
			e.printStackTrace();
		}
	}
	
	/**
	 * Same check as ContainKey.
	 */
	public static boolean PrefContainKey(String sKey)
	{
		return gGlobalPref.contains(sKey);
	}


    // ---- from Config.8.java ----
    /*
     *全局配置项类
     */

        public static void PrepareDefaultProp(int offset){
            // offset is a bit mask: 1 resets font and page layout; 2 resets colours, brightness,
            // speech and behaviour flags, then the theme style; 4 resets the file-manager section;
            // 8 resets the system section. Parse passes 15 or 7.
            if((offset & 0x0001) > 0){
                ReaderSec.iVersion = 2;
                ReaderSec.iFontItalic = false;
                ReaderSec.iFontunderline = 0;
                ReaderSec.iFontAntiAlias = true;
                ReaderSec.iFontBold = false;
                if(DeviceId.isMeizu()){
                    ReaderSec.iPageAnimType = 0;
                }else{
                    ReaderSec.iPageAnimType = 1;
                }
                ReaderSec.iCharDistance = 0;
                ReaderSec.iPageTopMargin = 18;
                ReaderSec.iPageBottomMargin = 10;
                // Every density branch assigns the same font height, 30, and line space, 18.
                int densityDpi = com.fenneLin.util.StorageDisplay.getDisplayMetrics().densityDpi;
                switch (densityDpi) {
                default:
                    ReaderSec.iFontHeight = 30;
                    ReaderSec.iLineSpace  = 18;
                    break;
                case DisplayMetrics.DENSITY_LOW: //120
                    ReaderSec.iFontHeight = 30;
                    ReaderSec.iLineSpace  = 18;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM: //160
                    ReaderSec.iFontHeight = 30;
                    ReaderSec.iLineSpace  = 18;
                    break;
                case DisplayMetrics.DENSITY_HIGH: //240
                    ReaderSec.iFontHeight = 30;
                    ReaderSec.iLineSpace  = 18;
                    break;
                }
                ReaderSec.iParaSpaceRate = 18;
            }
            if((offset & 0x0002) > 0){
                ReaderSec.iNightmode = false;
                ReaderSec.iTextColor = -12435134;
                ReaderSec.iBgColor = -2169865;
                ReaderSec.iNightTextColor = -12697537;
                ReaderSec.iNightBgColor = -16053232;
                ReaderSec.iBrightness = 70;
                ReaderSec.iAutoBrightness = true;
                ReaderSec.iTtsIdleQuit=false;
                ReaderSec.iTtsIdleQuitAlways=true;
                ReaderSec.iTtsIdleExitMode=0;
                ReaderSec.iTtsIdleExitType=0;
                ReaderSec.iTtsIdleExitTime="";
                ReaderSec.iTtsAutoStopWhenUnplug=true;
                ReaderSec.iTtsAutoResumeWhenHangup=true;
                ReaderSec.iTtsFloatBtnHide=false;
                ReaderSec.iDefaultRemarkColor=0;
                ReaderSec.iTtsFilterEnable=false;
                ReaderSec.iTtsFilterChars="";
                ReaderSec.iTtsSpeakRate=1.0f;
                ReaderSec.iXunfeiTtsSpeakRate=50;
                ReaderSec.iTtsFloatBtnPos="-1.0f,-1.0f";
                ReaderSec.iNightBrightness = 30;
                ReaderSec.iFontScaleX = 100;
                ReaderSec.iHorizontalMargin = 24;
                ReaderSec.iReserveLine = false;
                ReaderSec.iCharpterNewBegin = true;
                ReaderSec.iPrgInded = true;
                ReaderSec.iInfobarClickable = true;
                ReaderSec.iFilterSpLine = true;
                ReaderSec.iTopReadInfo = true;
                ReaderSec.iBottomReadInfo = true;
                ReaderSec.iReadMode = 0;
                if (DeviceId.isMeizu()) {
                    ReaderSec.iGestureType = 0;
                }else{
                    ReaderSec.iGestureType = 1;
                }
                ReaderSec.iPageEdgeOn = true;
                ReaderSec.iMovePageAction = 1;
                ReaderSec.iVolumePageAction = 2;
                ReaderSec.iDefTts = 1;
                ReaderSec.iBooknameStyle = 0;
                ReaderSec.iBooknameScope = false;
                ReaderSec.iBookPercentStyle = 0;
                ReaderSec.iBookDefaultCoverStyle = 1;
                ReaderSec.iAnimTime = 800;
                ReaderSec.iLastBookshelfIndex = 0;
                ReaderSec.iReadRestTime = 60;
                ReaderSec.iLayoutPaneLastIndex = 0;
                ReaderSec.iAutoReadDelay[0] = 30;
                ReaderSec.iAutoReadDelay[1] = 10;
                ReaderSec.iAutoReadDelay[2] = 20;
                ReaderSec.iAutoReadType = 0;
                ReaderSec.iIdleExitMode = 0;
                ReaderSec.iKeepScreenOn = true;
                ReaderSec.iDirectToRead = false;
                ReaderSec.iKeyboardLightOff = true;
                ReaderSec.iGravity = false;
                ReaderSec.iLayoutOrientation = 0;
                ReaderSec.iLayoutRotation = 0;
                ReaderSec.iUseImgBg = true;
                ReaderSec.iFullScreen = true;
                ReaderSec.iReadBgImgPath = "read_bg1";
                ReaderSec.iNightUseImgBg = false;
                ReaderSec.iNightReadBgImgPath = null;
                ReaderSec.iFontName = "";
                // A fresh ReadInfoConfig with the 0..4 layout replaces the old one.
                ReaderSec.iReadInfoConfig = ReadInfoConfig.DefaultReadInfoSetting();

                ReaderSec.iThemeStyleType = 0;
                ReaderSec.iCurrThemeStyle = null;
                // The style list is reloaded and the type-0 style applied, overriding the colours,
                // font, spacing and margins set just above.
                List<ThemeStyleItem> allPrefStyleItems = ReaderSec.iThemeStyleItems = GetThemeStyleItems();
                for(ThemeStyleItem prefStyle : allPrefStyleItems){
                    if(prefStyle.iType == ReaderSec.iThemeStyleType){
                        ReaderSec.iCurrThemeStyle = prefStyle;

                        ReaderSec.iTextColor = prefStyle.iTextColor;
                        ReaderSec.iUseImgBg = prefStyle.iUseImgbg;
                        ReaderSec.iReadBgImgPath = prefStyle.iImgbgPath;
                        ReaderSec.iBgColor = prefStyle.iBgColor;
                        ReaderSec.iNightTextColor = prefStyle.iNightTextColor;
                        ReaderSec.iNightUseImgBg = prefStyle.iNightUseImgbg;
                        ReaderSec.iNightReadBgImgPath = prefStyle.iNightImgbgPath;
                        ReaderSec.iNightBgColor = prefStyle.iNightBgColor;
                        ReaderSec.iFontName = prefStyle.iFontPath;
                        ReaderSec.iFontHeight = prefStyle.iTextSize;
                        ReaderSec.iReadInfoFontHeight = prefStyle.iReadInfoTextSize;
                        ReaderSec.iCharDistance = prefStyle.iWordSpace;
                        ReaderSec.iLineSpace = prefStyle.iLineSpace;
                        ReaderSec.iParaSpaceRate = prefStyle.iParaSpaceRate;
                        ReaderSec.iHorizontalMargin = prefStyle.iLeftPadding;
                        ReaderSec.iPageTopMargin = prefStyle.iTopPadding;
                        ReaderSec.iPageBottomMargin = prefStyle.iBottomPadding;
                        ReaderSec.iFontunderline = prefStyle.iUnderLine;
                        ReaderSec.iFontScaleX = prefStyle.iFontScalex;

                        if(ReaderSec.iNightmode){
                            ReaderSec.iFontShadow = prefStyle.iNightFontShadow;
                            ReaderSec.iFontShadowColor = prefStyle.iNightFontShadowColor;
                            ReaderSec.iFontShadowXOffset = prefStyle.iNightFontShadowXOffset;
                            ReaderSec.iFontShadowYOffset = prefStyle.iNightFontShadowYOffset;
                            ReaderSec.iFontShadowRadius = prefStyle.iNightFontShadowRadius;
                        }else{
                            ReaderSec.iFontShadow = prefStyle.iFontShadow;
                            ReaderSec.iFontShadowColor = prefStyle.iFontShadowColor;
                            ReaderSec.iFontShadowXOffset = prefStyle.iFontShadowXOffset;
                            ReaderSec.iFontShadowYOffset = prefStyle.iFontShadowYOffset;
                            ReaderSec.iFontShadowRadius = prefStyle.iFontShadowRadius;
                        }
                        ReaderSec.iFontBold = prefStyle.iFontBold;
                        ReaderSec.iFontAntiAlias = prefStyle.iFontSmooth;
                        break;
                    }
                }
            }
            if((offset & 0x0004) > 0){
                FilemanSec.sLastDir = StorageDisplay.storagePath + "/";
                FilemanSec.iUserInitDir = StorageDisplay.storagePath + "/";
                FilemanSec.iFileFolderOrderType = 0;
                FilemanSec.iSortType = 0;
                FilemanSec.iSortAscend = true;
                FilemanSec.iToolbarVisible = true;
                FilemanSec.iHideFilesVisible = false;
                FilemanSec.iLockStartDirectory = false;
                FilemanSec.iViewType = 0;
                FilemanSec.iBackAction = 2;
                FilemanSec.iSysBackupType = 2;
                FilemanSec.iShakeFuncType = 2;
                // Sensitivity 86 matches the FilemanSec field initialiser, while Parse falls back
                // to 12 when the key is missing.
                FilemanSec.iShakeFuncSens = 86;
            }
            if((offset & 0x0008) > 0){
                SystemSec.iSortType = 0;
                SystemSec.iSortAscend = false;
                SystemSec.iBookshelfViewType = 1;
                SystemSec.iBeginSearchPath = StorageDisplay.storagePath + "/";
                SystemSec.iAppFullscreen = true;
                SystemSec.iToolbarVisible = true;
                SystemSec.iWifiSyncPath = StorageDisplay.storagePath + "/";
                SystemSec.iActivityAnimStyle = 1;
                SetActivityAnimStyle(1);
            }
        }


        public static List<ThemeStyleItem> PrepareDefaultThemeStyleItems() {
            List<ThemeStyleItem> result = new ArrayList<ThemeStyleItem>();
            ThemeStyleItem item = new ThemeStyleItem();
            item.iName = "默认";
            item.iType = 0;
            item.iReadBg = "羊皮纸";
            item.iTextColor = -15066598;
            item.iUseImgbg = true;
            item.iImgbgPath = "read_bg1";
            item.iBgColor = -2169865;
            item.iNightReadBg = "默认";
            item.iNightTextColor = -12697537;
            item.iNightUseImgbg = false;
            item.iNightImgbgPath = "";
            item.iNightBgColor = -16053232;
            item.iReadFont = "默认字体";
            item.iFontPath = "";
            item.iTextSize = ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_fontheight.ordinal()));
            item.iReadInfoTextSize = ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_readinfofontheight.ordinal()));
            item.iWordSpace = 0;
            item.iLineSpace = ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_lineheight.ordinal()));
            item.iParaSpaceRate = 18;
            item.iTopPadding = 26;
            item.iBottomPadding = 30;
            item.iLeftPadding = 24;
            item.iRightPadding = 24;
            item.iUnderLine = 0;
            item.iFontScalex = 100;
            item.iFontShadow = false;
            item.iFontShadowColor = -1644826;
            item.iFontShadowXOffset = 3;
            item.iFontShadowYOffset = 1;
            item.iFontShadowRadius = 1;
            item.iNightFontShadow = false;
            item.iNightFontShadowColor = 0xff000000;
            item.iNightFontShadowXOffset = 3;
            item.iNightFontShadowYOffset = 1;
            item.iNightFontShadowRadius = 1;
            item.iFontBold = false;
            item.iFontSmooth = true;
            result.add(item);

            item = new ThemeStyleItem();
            item.iName = "紧凑";
            item.iType = 1;
            item.iReadBg = "羊皮纸";
            item.iTextColor = -15066598;
            item.iUseImgbg = true;
            item.iImgbgPath = "read_bg1";
            item.iBgColor = -2169865;
            item.iNightReadBg = "默认";
            item.iNightTextColor = -12697537;
            item.iNightUseImgbg = false;
            item.iNightImgbgPath = "";
            item.iNightBgColor = -16053232;
            item.iReadFont = "默认字体";
            item.iFontPath = "";
            item.iTextSize = ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_fontheight.ordinal())) - 2;
            item.iReadInfoTextSize = ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_readinfofontheight.ordinal())) - 2;
            item.iWordSpace = -2;
            item.iLineSpace = ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_lineheight.ordinal())) - 4;
            item.iParaSpaceRate = 18;
            item.iTopPadding = 16;
            item.iBottomPadding = 20;
            item.iLeftPadding = 12;
            item.iRightPadding = 12;
            item.iUnderLine = 0;
            item.iFontScalex = 100;
            item.iFontShadow = false;
            item.iFontShadowColor = -1644826;
            item.iFontShadowXOffset = 3;
            item.iFontShadowYOffset = 1;
            item.iFontShadowRadius = 1;
            item.iNightFontShadow = false;
            item.iNightFontShadowColor = 0xff000000;
            item.iNightFontShadowXOffset = 3;
            item.iNightFontShadowYOffset = 1;
            item.iNightFontShadowRadius = 1;
            item.iFontBold = false;
            item.iFontSmooth = true;
            result.add(item);

            item = new ThemeStyleItem();
            item.iName = "简约";
            item.iType = 2;
            item.iReadBg = "羊皮纸";
            item.iTextColor = -15066598;
            item.iUseImgbg = true;
            item.iImgbgPath = "read_bg1";
            item.iBgColor = -2169865;
            item.iNightReadBg = "默认";
            item.iNightTextColor = -12697537;
            item.iNightUseImgbg = false;
            item.iNightImgbgPath = "";
            item.iNightBgColor = -16053232;
            item.iReadFont = "默认字体";
            item.iFontPath = "";
            item.iTextSize = ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_fontheight.ordinal()));
            item.iReadInfoTextSize = ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_readinfofontheight.ordinal()));
            item.iWordSpace = 5;
            item.iLineSpace = ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_lineheight.ordinal())) + 6;
            item.iParaSpaceRate = 18;
            item.iTopPadding = 26;
            item.iBottomPadding = 30;
            item.iLeftPadding = 30;
            item.iRightPadding = 30;
            item.iUnderLine = 0;
            item.iFontScalex = 100;
            item.iFontShadow = false;
            item.iFontShadowColor = -1644826;
            item.iFontShadowXOffset = 3;
            item.iFontShadowYOffset = 1;
            item.iFontShadowRadius = 1;
            item.iNightFontShadow = false;
            item.iNightFontShadowColor = 0xff000000;
            item.iNightFontShadowXOffset = 3;
            item.iNightFontShadowYOffset = 1;
            item.iNightFontShadowRadius = 1;
            item.iFontBold = false;
            item.iFontSmooth = true;
            result.add(item);

            item = new ThemeStyleItem();
            item.iName = "清爽";
            item.iType = 3;
            item.iReadBg = "羊皮纸";
            item.iTextColor = -15066598;
            item.iUseImgbg = true;
            item.iImgbgPath = "read_bg1";
            item.iBgColor = -2169865;
            item.iNightReadBg = "默认";
            item.iNightTextColor = -12697537;
            item.iNightUseImgbg = false;
            item.iNightImgbgPath = "";
            item.iNightBgColor = -16053232;
            item.iReadFont = "默认字体";
            item.iFontPath = "";
            item.iTextSize = ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_fontheight.ordinal())) + 5;
            item.iReadInfoTextSize = ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_readinfofontheight.ordinal())) + 5;
            item.iWordSpace = 5;
            item.iLineSpace = ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_lineheight.ordinal())) + 4;
            item.iParaSpaceRate = 18;
            item.iTopPadding = 24;
            item.iBottomPadding = 26;
            item.iLeftPadding = 26;
            item.iRightPadding = 26;
            item.iUnderLine = 0;
            item.iFontScalex = 100;
            item.iFontShadow = false;
            item.iFontShadowColor = -1644826;
            item.iFontShadowXOffset = 3;
            item.iFontShadowYOffset = 1;
            item.iFontShadowRadius = 1;
            item.iNightFontShadow = false;
            item.iNightFontShadowColor = 0xff000000;
            item.iNightFontShadowXOffset = 3;
            item.iNightFontShadowYOffset = 1;
            item.iNightFontShadowRadius = 1;
            item.iFontBold = false;
            item.iFontSmooth = true;
            result.add(item);

            return result;
        }


    // ---- from Config.9.java ----

	public static void PutString(String name, String value){
		// commit writes synchronously on the calling thread. The same holds for the other Put
		// helpers and for the remove helpers below.
		SharedPreferences.Editor edt = gGlobalPref.edit();
		edt.putString(name, value);
		edt.commit();
	}

	public static void PutInt(String name, int value){
		SharedPreferences.Editor edt = gGlobalPref.edit();
		edt.putInt(name, value);
		edt.commit();
	}

	public static void PutLong(String name, long value){
		SharedPreferences.Editor edt = gGlobalPref.edit();
		edt.putLong(name, value);
		edt.commit();
	}

	public static void PutBoolean(String name, boolean value) {
		SharedPreferences.Editor edt = gGlobalPref.edit();
		edt.putBoolean(name, value);
		edt.commit();
	}

	public static void RemoveKey(String key){
		SharedPreferences.Editor edt = gGlobalPref.edit();
		edt.remove(key);
		edt.commit();
	}

	/**
	 * A null array is ignored, and all keys go in one commit.
	 */
	public static void RemoveString(String[] keys) {
		if (keys == null) {
			return ;
		}
		SharedPreferences.Editor edt = gGlobalPref.edit();
		for(String k : keys) {
			edt.remove(k);
		}
		edt.commit();
	}

	/**
	 * Returns an index from 0 to 8.
	 */
	public static int RandomColorfulCover(){
		return gRandom.nextInt(9);
	}

	/**
	 * Returns the whole content of an app-private file as a String in the platform default
	 * charset. Returns null when the file is missing, unreadable or empty, so an empty file cannot
	 * be told apart from a missing one. The buffer is sized from available() and read until end of
	 * stream.
	 */
	public static String ReadText(Context ctx, String file) {
		FileInputStream i = null;
		try {
			i = ctx.openFileInput(file);
			int n = i.available();
			if (n > 0) {
				byte[] buffer = new byte[n];
				while (i.read(buffer) != -1) {}
				return new String(buffer);
			}
		}catch(Exception e){
			// a missing or unreadable file yields null
		}finally{
			if (i != null) {
				try {
					i.close();
				} catch (IOException e) {
				    e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Turns the current Books row into the map the shelf lists use. file_name is the stored book
	 * name or, when that is empty, the parent directory name for types 4 and 5 and the path's base
	 * name otherwise. read_percentage is the stored value rounded half-up to two places plus a
	 * suffix. For types 4 and 5 the suffix shows chapters: 37.5 with chapter 12 of 40 gives 37.50%
	 * [12/40章]. Other types show the mapsize.
	 */
	private static Map<String, Object> PrepareMapFromJson(
			BooksDatabase.CursorWrapper c, boolean onread, int[] showfirst) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("uniqueid", c.optLong(c.getColumnIndex("id"),-1 ));
		m.put("hasSyn", (c.optInt(c.getColumnIndex("hasSyn"), 0))!=0);
		int filetype = c.optInt(c.getColumnIndex("file_type"), 100);
		m.put("file_type_raw", filetype);
		long recordID = c.optLong(c.getColumnIndex("record_id"), 0);
		int updateversion = c.optInt(c.getColumnIndex("update_version"), 0);
		m.put("record_id", recordID);
		m.put("update_version", updateversion);
		String fullname = c.optString(c.getColumnIndex("file_path"), "");
		PathHelper p = new PathHelper(fullname);
		String rawbookname=c.optString(c.getColumnIndex("book_name"), "");
		
		//书名
		if(rawbookname.length()>0)
			m.put("file_name",rawbookname );
		else {
				m.put("file_name", (filetype==4||
						filetype==5)?PathHelper.parentNameOf(fullname):p.getBaseName());
			
		}
		m.put("file_fullname", fullname);
		//最后阅读时间
		String last_read = c.optString(c.getColumnIndex("last_read"), "");
		m.put("last_read", last_read);
		//类型图标
		int icon = 2130837862;
		if (filetype == 0) {
			icon = 2130837863;
		} else if (filetype == 1) {
			icon = 2130837858;
		} else if (filetype == 3) {
			icon =  2130837860;
		}else if (filetype==4) {
			icon=2130837861;
		}else if (filetype==5) {
			icon=2130837859;
		}
		m.put("file_type", icon);
		m.put("check_type", 0);
		//阅读进度
		int chaptercount = c.optInt(c.getColumnIndex("chapter_count"), 0);
		m.put("charptercount", chaptercount);
		int cur_chapter = c.optInt(c.getColumnIndex("current_chapter"), 0);
		m.put("current_chapter", cur_chapter);
		String mapsize = c.optString(c.getColumnIndex("mapsize"), "");
		m.put("mapsize", mapsize);
		double read_percentage = c.optDouble(c.getColumnIndex("read_percentage"), 0.0f);
		m.put("read_percentage_raw", read_percentage);
		BigDecimal bg = new BigDecimal(read_percentage).setScale(2,BigDecimal.ROUND_HALF_UP);
	    if(icon==2130837859||icon==2130837861)
	    {	
	    	// When the chapter count or current chapter is 0, only the count is shown, as in 0.00%
	    	// [40章].
	    	if(chaptercount>0&&cur_chapter>0)
	    		m.put("read_percentage", bg.toString()+"%  [" +cur_chapter+"/"+ chaptercount+"章]");
	    	else {
				m.put("read_percentage", bg.toString()+"%  [" +chaptercount+"章]");
			}
	    }
	    else 
	    	m.put("read_percentage", bg.toString()+"%  [" +mapsize+"]");
		//图书封面
		String cover = c.optString(c.getColumnIndex("cover_path"), "");
		m.put("cover_path", cover);
		m.put("cover_type", c.optInt(c.getColumnIndex("cover_type"), 1));
		String bookid=c.optString(c.getColumnIndex("bid"), "-1");
		m.put("bookid", bookid);
		m.put("uniform_id", c.optLong(c.getColumnIndex("uniform_id"), -1));
		m.put("onlinetype", c.optInt(c.getColumnIndex("onlinetype"), 0));
		m.put("havenew",c.optInt(c.getColumnIndex("havenew"), 0)==0?false:true);
		m.put("colorfulcover", c.optInt(c.getColumnIndex("colorful_cover"), RandomColorfulCover()));
		int cate=c.optInt(c.getColumnIndex("bookshelf_id"), Integer.MAX_VALUE);
		// 2147483646 is treated as the default shelf
		cate=cate==2147483646?Integer.MAX_VALUE:cate;
		// top counts only on the default shelf; books elsewhere always get 0.
		if(cate==Integer.MAX_VALUE)
		{
			m.put("top",c.optInt(c.getColumnIndex("top"), 0));
		}
		else {
			m.put("top", 0);
		}
		if(showfirst!=null)
		{
			// showfirst[0] tells the caller which shelf the row belongs to; getBookshelfAllData
			// routes the map with it.
			showfirst[0]=cate;
		}
		m.put("author", c.optString(c.getColumnIndex("author"), ""));
		m.put("category", c.optString(c.getColumnIndex("category"), ""));
		m.put("status", c.optString(c.getColumnIndex("status"), ""));
		m.put("wordcount", c.optString(c.getColumnIndex("wordcount"), ""));
		String intro=c.optString(c.getColumnIndex("intro"), null);
		if(intro!=null)
			m.put("intro",intro);
		// content exists only in queries that add it, such as the bookmark subquery of the shelf
		// listings. optString's fallback text is used when the value is absent.
		if(onread)
			m.put("content", c.optString(c.getColumnIndex("content"), "您还未开始阅读本书~~"));
		m.put("encrypt_key",  c.optString(c.getColumnIndex("encrypt_key"), ""));
		return m;
	}
	
	/**
	 * Deletes the TaskCache rows whose questId is in the array. {4, 9} builds "questId IN(?,?)",
	 * with the trailing comma removed before the bracket closes.
	 */
	public static void RemoveTaskRecord(long[] quesid)
	{
		try {
			StringBuilder where = new StringBuilder();
			where.append("questId").append(" IN(");

			String[] m = new String[quesid.length];
			for (int i = 0; i <quesid.length ; i++) {
				where.append("?,");
				m[i] = String.valueOf(quesid[i]);
			}
			where.deleteCharAt(where.length() - 1);
			where.append(')');
			BooksDatabase.getInstance(MyApplication.getInstance()).delete("TaskCache", where.toString(), m);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps completed rows and rows whose params4 is '1'. Rows with a NULL params4 are kept as
	 * well, since a comparison with NULL is not true.
	 */
	public static void RemoveUnCompleteTaskRecord()
	{
		try {
			BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM "
					+ "TaskCache WHERE complete = 0 AND params4 != '1'");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A negative count empties the table. Otherwise the count rows with the lowest ids are
	 * deleted, the same rows GetReadRecord(count) returns.
	 */
	public static void RemoveReadRecord(int readcount)
	{
		try {
			if(readcount<0)
			{
				BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM"
						+ " ReadRecordCache");
			}
			else {
				BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM"
						+ " ReadRecordCache WHERE id in (select id from ReadRecordCache order by id limit 0,"+readcount+")");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as RemoveReadRecord for ReadTimeCache, paired with GetReadTime.
	 */
	public static void RemoveReadTime(int readcount)
	{
		try {
			if(readcount<0)
			{
				BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM"
						+ " ReadTimeCache");
			}
			else {
				BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM"
						+ " ReadTimeCache WHERE id in (select id from ReadTimeCache order by id limit 0,"+readcount+")");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the first task equal to path, ignoring case, under the shared lock. The file is
	 * rewritten even when nothing matched.
	 */
	public synchronized static void RemoveDownloadTask(String path)
	{
		try {
			
			String list = Config.ReadText(
					MyApplication.getInstance(), "downloadtask.json");
			if(list != null )
			{
				JsonArray tarr = new JsonArray(list);
				for(int i=0; i < tarr.length() ; i++)
				{
					if(tarr.getString(i).equalsIgnoreCase(path))
					{
						tarr.remove(i);
						break;
					}
				}
				Config.WriteText(MyApplication.getInstance(), "downloadtask.json",
						tarr.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


    // ---- from Config.10.java ----

    public static void Save()
    {
        // Serialises the file-manager, system and reader sections into configFileName, keyed by
        // the constant names Parse reads, then stores the theme style list through
        // SaveThemeStyleItems. A JsonException stops both writes.
        try
        {
            JsonObject jsonobject = new JsonObject();
            // One variable is reused for every section. A new JsonObject is assigned after each
            // section is attached, so sections never share entries.
            Object obj = new JsonObject();
            ((JsonObject) (obj)).put(ConstantValues.FILEMAN_SEC_KEYS.fm_lastdir.name(), (Object) Config.FilemanSec.sLastDir);
            ((JsonObject) (obj)).put(ConstantValues.FILEMAN_SEC_KEYS.fm_userinitdir.name(), (Object) Config.FilemanSec.iUserInitDir);
            ((JsonObject) (obj)).put(ConstantValues.FILEMAN_SEC_KEYS.fm_filefolderordertype.name(), Config.FilemanSec.iFileFolderOrderType);
            ((JsonObject) (obj)).put(ConstantValues.FILEMAN_SEC_KEYS.fm_sorttype.name(), Config.FilemanSec.iSortType);
            ((JsonObject) (obj)).put(ConstantValues.FILEMAN_SEC_KEYS.fm_sortascend.name(), Config.FilemanSec.iSortAscend);
            ((JsonObject) (obj)).put(ConstantValues.FILEMAN_SEC_KEYS.fm_toolbarvisible.name(), Config.FilemanSec.iToolbarVisible);
            ((JsonObject) (obj)).put(ConstantValues.FILEMAN_SEC_KEYS.fm_hidefilesvisible.name(), Config.FilemanSec.iHideFilesVisible);
            ((JsonObject) (obj)).put(ConstantValues.FILEMAN_SEC_KEYS.fm_lockstart.name(), Config.FilemanSec.iLockStartDirectory);
            ((JsonObject) (obj)).put(ConstantValues.FILEMAN_SEC_KEYS.fm_backaction3.name(), Config.FilemanSec.iBackAction);
            ((JsonObject) (obj)).put(ConstantValues.FILEMAN_SEC_KEYS.fm_sysbackuptype.name(), Config.FilemanSec.iSysBackupType);
            ((JsonObject) (obj)).put(ConstantValues.FILEMAN_SEC_KEYS.fm_shakefunctype.name(), Config.FilemanSec.iShakeFuncType);
            ((JsonObject) (obj)).put(ConstantValues.FILEMAN_SEC_KEYS.fm_shakefuncsens.name(), Config.FilemanSec.iShakeFuncSens);
            jsonobject.put(ConstantValues.FILEMAN_SEC_KEYS.filemanSec.name(), obj);
            obj = new JsonObject();
            ((JsonObject) (obj)).put(ConstantValues.SYSTEM_SEC_KEYS.syspref_booksorttype.name(), Config.SystemSec.iSortType);
            ((JsonObject) (obj)).put(ConstantValues.SYSTEM_SEC_KEYS.syspref_bookshelfviewtype.name(), Config.SystemSec.iBookshelfViewType);
            ((JsonObject) (obj)).put(ConstantValues.SYSTEM_SEC_KEYS.syspref_beginsearchpath.name(), (Object) Config.SystemSec.iBeginSearchPath);
            ((JsonObject) (obj)).put(ConstantValues.SYSTEM_SEC_KEYS.syspref_appfullscreen.name(), Config.SystemSec.iAppFullscreen);
            ((JsonObject) (obj)).put(ConstantValues.SYSTEM_SEC_KEYS.syspref_toolbarvisible.name(), Config.SystemSec.iToolbarVisible);
            ((JsonObject) (obj)).put(ConstantValues.SYSTEM_SEC_KEYS.syspref_bookascend.name(), Config.SystemSec.iSortAscend);
            ((JsonObject) (obj)).put(ConstantValues.SYSTEM_SEC_KEYS.syspref_wifisyncpath.name(), (Object) Config.SystemSec.iWifiSyncPath);
            ((JsonObject) (obj)).put(ConstantValues.SYSTEM_SEC_KEYS.syspref_activityanimstyle.name(), Config.SystemSec.iActivityAnimStyle);
            jsonobject.put(ConstantValues.SYSTEM_SEC_KEYS.systemSec.name(), obj);
            // rd_version records the current ReaderSec.iVersion, which Parse compares with 2 on
            // the next load.
            obj = new JsonObject();
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_version.name(), Config.ReaderSec.iVersion);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_nightmode.name(), Config.ReaderSec.iNightmode);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_fontunderline.name(), Config.ReaderSec.iFontunderline);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_fontantialias.name(), Config.ReaderSec.iFontAntiAlias);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_fontshadow.name(), Config.ReaderSec.iFontShadow);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_fontshadowxoffset.name(), Config.ReaderSec.iFontShadowXOffset);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_fontshadowyoffset.name(), Config.ReaderSec.iFontShadowYOffset);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_fontshadowradius.name(), Config.ReaderSec.iFontShadowRadius);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_fontbold.name(), Config.ReaderSec.iFontBold);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_fontheight.name(), Config.ReaderSec.iFontHeight);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_readinfofontheight.name(), Config.ReaderSec.iReadInfoFontHeight);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_lineheight.name(), Config.ReaderSec.iLineSpace);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_paraspacerate.name(), Config.ReaderSec.iParaSpaceRate);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_chardistance.name(), Config.ReaderSec.iCharDistance);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_pagetopmargin.name(), Config.ReaderSec.iPageTopMargin);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_pagebottommargin.name(), Config.ReaderSec.iPageBottomMargin);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_pageanim.name(), Config.ReaderSec.iPageAnimType);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_fontshadowcolor.name(), Config.ReaderSec.iFontShadowColor);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_textcolor.name(), Config.ReaderSec.iTextColor);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_bgcolor.name(), Config.ReaderSec.iBgColor);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_nighttextcolor.name(), Config.ReaderSec.iNightTextColor);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_nightbgcolor.name(), Config.ReaderSec.iNightBgColor);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_brightness2.name(), Config.ReaderSec.iBrightness);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_autobrightness.name(), Config.ReaderSec.iAutoBrightness);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_ttsidlequit.name(), Config.ReaderSec.iTtsIdleQuit);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_ttsidlequitalways.name(), Config.ReaderSec.iTtsIdleQuitAlways);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_ttsidleexitmode.name(), Config.ReaderSec.iTtsIdleExitMode);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_ttsidleexittype.name(), Config.ReaderSec.iTtsIdleExitType);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_ttsidleexittime.name(), (Object) Config.ReaderSec.iTtsIdleExitTime);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_ttsautostop.name(), Config.ReaderSec.iTtsAutoStopWhenUnplug);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_ttsautoresume.name(), Config.ReaderSec.iTtsAutoResumeWhenHangup);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_ttsfloatbtnhide.name(), Config.ReaderSec.iTtsFloatBtnHide);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_defaultremarkcolor.name(), Config.ReaderSec.iDefaultRemarkColor);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_ttsfilterenable.name(), Config.ReaderSec.iTtsFilterEnable);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_ttsfilterchars.name(), (Object) Config.ReaderSec.iTtsFilterChars);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_ttsspeakrate.name(), Config.ReaderSec.iTtsSpeakRate);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_xunfeittsspeakrate.name(), Config.ReaderSec.iXunfeiTtsSpeakRate);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_ttsfloatbtnpos.name(), (Object) Config.ReaderSec.iTtsFloatBtnPos);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_nightbrightness2.name(), Config.ReaderSec.iNightBrightness);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_fontscalex.name(), Config.ReaderSec.iFontScaleX);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_horizontalmargin.name(), Config.ReaderSec.iHorizontalMargin);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_fullscreen.name(), Config.ReaderSec.iFullScreen);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_useimgbg.name(), Config.ReaderSec.iUseImgBg);
            // Background image paths are saved only when their use-image flag is on. Parse then
            // falls back to read_bg1 for the day path and null for the night one.
            if(Config.ReaderSec.iUseImgBg)
                ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_readbgimg.name(), (Object) Config.ReaderSec.iReadBgImgPath);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_nightuseimgbg.name(), Config.ReaderSec.iNightUseImgBg);
            if(Config.ReaderSec.iNightUseImgBg)
                ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_nightreadbgimg.name(), (Object) Config.ReaderSec.iNightReadBgImgPath);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_fontname.name(), (Object) Config.ReaderSec.iFontName);
            ((JsonObject) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_themestyletype.name(), Config.ReaderSec.iThemeStyleType);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_filterspline.name(), Config.ReaderSec.iFilterSpLine);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_topreadinfo.name(), Config.ReaderSec.iTopReadInfo);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_bottomreadinfo.name(), Config.ReaderSec.iBottomReadInfo);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_gravity.name(), Config.ReaderSec.iGravity);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_layoutorientation.name(), Config.ReaderSec.iLayoutOrientation);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_layoutrotation.name(), Config.ReaderSec.iLayoutRotation);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_keepscreenon.name(), Config.ReaderSec.iKeepScreenOn);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_directtoread.name(), Config.ReaderSec.iDirectToRead);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_keyboardlighton.name(), Config.ReaderSec.iKeyboardLightOff);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_readmode2.name(), Config.ReaderSec.iReadMode);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_gesturetype.name(), Config.ReaderSec.iGestureType);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_pageedgeon.name(), Config.ReaderSec.iPageEdgeOn);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_movepageaction.name(), Config.ReaderSec.iMovePageAction);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_volumepageaction.name(), Config.ReaderSec.iVolumePageAction);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_deftts.name(), Config.ReaderSec.iDefTts);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_booknamestyle.name(), Config.ReaderSec.iBooknameStyle);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_booknamescope.name(), Config.ReaderSec.iBooknameScope);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_bookpercentstyle.name(), Config.ReaderSec.iBookPercentStyle);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_bookdefaultcoverstyle.name(), Config.ReaderSec.iBookDefaultCoverStyle);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_pageanimtime.name(), Config.ReaderSec.iAnimTime);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_reserveline.name(), Config.ReaderSec.iReserveLine);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_charpternewbegin.name(), Config.ReaderSec.iCharpterNewBegin);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_prginded.name(), Config.ReaderSec.iPrgInded);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_infobarclickable.name(), Config.ReaderSec.iInfobarClickable);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_lastbookshelfindex.name(), Config.ReaderSec.iLastBookshelfIndex);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_resttime.name(), Config.ReaderSec.iReadRestTime);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_layoutpanelastindex.name(), Config.ReaderSec.iLayoutPaneLastIndex);
            ((JsonObject) (obj)).put((new StringBuilder()).append(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_autoreaddelay.name()).append(0).toString(), Config.ReaderSec.iAutoReadDelay[0]);
            ((JsonObject) (obj)).put((new StringBuilder()).append(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_autoreaddelay.name()).append(1).toString(), Config.ReaderSec.iAutoReadDelay[1]);
            ((JsonObject) (obj)).put((new StringBuilder()).append(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_autoreaddelay.name()).append(2).toString(), Config.ReaderSec.iAutoReadDelay[2]);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_autoreadtype.name(), Config.ReaderSec.iAutoReadType);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_idleexitmode2.name(), Config.ReaderSec.iIdleExitMode);
            ((JsonObject) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_readinfoconfig.name(), (Object) Config.ReaderSec.iReadInfoConfig.GetValue());
            jsonobject.put(ConstantValues.READER_SEC_KEYS.readerSec.name(), obj);
            WriteText(MyApplication.getInstance(), configFileName, jsonobject.toString());
            // SaveThemeStyleItems skips a null or empty style list, leaving themestyle.json as it
            // is.
            SaveThemeStyleItems(Config.ReaderSec.iThemeStyleItems);
        }
        catch(JsonException jsonexception)
        {
            jsonexception.printStackTrace();
        }
    }

    public static void SaveBookCategoryData(List<DataMeta.MNavItem> list)
    {
        // Serialised with the shared Gson instance, the same one GetBookCategoryData parses with.
        String s = MyApplication.gson.toJson(list);
        WriteText(MyApplication.getInstance(), "bookcategorydata.json", s);
    }

    public static void SaveBookFilesInfo(String s, BookInfo bookinfo)
    {
        if(bookinfo != null)
        {
            PathHelper pathhelper = new PathHelper(s);
            // the cache is written once per book file and kept afterwards
            s = (new StringBuilder()).append(pathhelper.getBaseName()).append("_cache_").append(pathhelper.getExtension()).append(".json").toString();
            if(MyApplication.getInstance().getFileStreamPath(s).exists())
                return;
            try
            {
                // spinenum and tocnum size the slot arrays GetBookFilesInfo rebuilds, and each
                // resource records the slots it fills in spineids and tocids.
                Object obj = new JsonObject();
                ((JsonObject) (obj)).putOpt("bookname", bookinfo.title);
                ((JsonObject) (obj)).putOpt("author", bookinfo.author);
                ((JsonObject) (obj)).putOpt("type", bookinfo.type);
                ((JsonObject) (obj)).putOpt("desc", bookinfo.description);
                ((JsonObject) (obj)).putOpt("metacover", bookinfo.coverId);
                ((JsonObject) (obj)).putOpt("htmlcover", bookinfo.coverHref);
                ((JsonObject) (obj)).put("spinenum", bookinfo.spine.size());
                ((JsonObject) (obj)).put("tocnum", bookinfo.navPoints.size());
                JsonArray jsonarray = new JsonArray();
                for(BookChapter bookchapter : bookinfo.getResources().getItems())
                {
                    JsonObject chapterobj = new JsonObject();
                    chapterobj.put("href", (Object) bookchapter.getHref());
                    chapterobj.put("pos", bookchapter.getPath());
                    chapterobj.put("encoding", (Object) bookchapter.getEncoding());
                    chapterobj.putOpt("title", bookchapter.getTitle());
                    chapterobj.put("isparent", bookchapter.isParent);
                    chapterobj.put("level", bookchapter.level);
                    if(bookchapter.spineIds.size() > 0)
                    {
                        JsonArray jsonarray1 = new JsonArray();
                        for(int i = 0; i < bookchapter.spineIds.size(); i++)
                            jsonarray1.add(bookchapter.spineIds.get(i));

                        chapterobj.put("spineids", jsonarray1);
                    }
                    if(bookchapter.tocIds.size() > 0)
                    {
                        JsonArray jsonarray2 = new JsonArray();
                        for(int k = 0; k < bookchapter.tocIds.size(); k++)
                            jsonarray2.add(bookchapter.tocIds.get(k));

                        chapterobj.put("tocids", jsonarray2);
                    }
                    jsonarray.add(chapterobj);
                }

                ((JsonObject) (obj)).putOpt("resource", jsonarray);
                WriteText(MyApplication.getInstance(), s, ((JsonObject) (obj)).toString());
            }
            catch(JsonException jsonexception)
            {
                jsonexception.printStackTrace();
                Log.d("<iBook_debug>", (new StringBuilder()).append("SaveBookFilesInfo exception:").append(jsonexception.getMessage()).toString());
                return;
            }
        }
    }

    /**
     * Stores the fetched records in Dm189Records with one batchReplace and saves the first
     * record's viewtime under s + "_timestamp". Numeric strings are parsed with Integer.parseInt,
     * so one non-number aborts the whole save and returns false. playtime is kept only for
     * contenttype 1, and page only for contenttype 0. An empty or null list returns false without
     * writing.
     */
    public static boolean SaveDm189Records(String s, RecentWatchItems recentwatchitems)
    {
        boolean flag = false;
        if(recentwatchitems != null && recentwatchitems.data != null && recentwatchitems.data.size() > 0)
            try
            {
                String s1 = recentwatchitems.data.get(0).viewtime;
                List<ContentValues> list = new ArrayList<ContentValues>();
                // The do/while with its break is a plain pass over every item, in order.
                int i = 0;
                do
                {
                    if(i >= recentwatchitems.data.size())
                        break;
                    RecentWatchResponseBean recentwatchresponsebean = recentwatchitems.data.get(i);
                    boolean flag1 = false;
                    ContentValues contentvalues = new ContentValues();
                    contentvalues.put("content_id", recentwatchresponsebean.content_id);
                    contentvalues.put("contenttype", Integer.valueOf(recentwatchresponsebean.contenttype));
                    contentvalues.put("setid", recentwatchresponsebean.setid);
                    contentvalues.put("sortid", Integer.valueOf(Integer.parseInt(recentwatchresponsebean.sortid)));
                    contentvalues.put("sortcount", Integer.valueOf(recentwatchresponsebean.sortcount));
                    contentvalues.put("viewtime", Integer.valueOf(Integer.parseInt(recentwatchresponsebean.viewtime)));
                    if(recentwatchresponsebean.contenttype == 1)
                    {
                        contentvalues.put("playtime", Integer.valueOf(Integer.parseInt(recentwatchresponsebean.playtime)));
                    }
                    contentvalues.put("userid", recentwatchresponsebean.userid);
                    contentvalues.put("createtime", Integer.valueOf(Integer.parseInt(recentwatchresponsebean.createtime)));
                    if(recentwatchresponsebean.contenttype == 0)
                        flag1 = true;
                    if(flag1)
                    {
                        contentvalues.put("page", Integer.valueOf(Integer.parseInt(recentwatchresponsebean.page)));
                    }
                    contentvalues.put("is_free", recentwatchresponsebean.is_free);
                    contentvalues.put("title", recentwatchresponsebean.title);
                    contentvalues.put("uid", recentwatchresponsebean.uid);
                    contentvalues.put("author", recentwatchresponsebean.author);
                    contentvalues.put("description", recentwatchresponsebean.description);
                    contentvalues.put("cover_s", recentwatchresponsebean.cover_s);
                    contentvalues.put("cover_m", recentwatchresponsebean.cover_m);
                    contentvalues.put("cover_l", recentwatchresponsebean.cover_l);
                    list.add(contentvalues);
                    i++;
                }
                while(true);
                BooksDatabase.getInstance(MyApplication.getInstance()).batchReplace("Dm189Records", list);
                PutString((new StringBuilder()).append(s).append("_timestamp").toString(), s1);
                flag = true;
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                return false;
            }
        return flag;
    }

    public static void SaveGloabRecBooksData(List<DataMeta.MRecBanner> list)
    {
        String s = MyApplication.gson.toJson(list);
        WriteText(MyApplication.getInstance(), "gloabrecbooksdata.json", s);
    }

    /**
     * Writes the book's single last-read BookMarks row: an existing one with a positive id is
     * updated, otherwise a new one is inserted. ChapterInfo fields stand for columns: chapterIndex
     * is pos, wordCount offset, progress percent, status target_encode, state content_pattern,
     * locked remove_err_break, updateTime filesize and chapterUrl content.
     */
    public static void SaveLastReadInfo(long l, ChapterInfo chapterinfo)
    {

        try
        {
            long l1 = -1;
            ContentValues contentvalues;
            Time time;
            BooksDatabase.CursorWrapper cursorwrapper = BooksDatabase.getInstance(MyApplication.getInstance()).query((new StringBuilder()).append("SELECT id FROM BookMarks WHERE last_read = 1 AND book_id = ").append(l).toString(), null);
            if(cursorwrapper.moveToNext())
            {
                l1 = cursorwrapper.getLong(0);
            }
            cursorwrapper.close();
            contentvalues = new ContentValues();
            contentvalues.put("book_id", Long.valueOf(l));
            contentvalues.put("pos", Integer.valueOf(chapterinfo.chapterIndex));
            contentvalues.put("offset", Integer.valueOf(chapterinfo.wordCount));
            contentvalues.put("percent", Double.valueOf(chapterinfo.progress));
            contentvalues.put("target_encode", Integer.valueOf(chapterinfo.status));
            contentvalues.put("content_pattern", Integer.valueOf(chapterinfo.state));
            contentvalues.put("remove_err_break", Integer.valueOf(chapterinfo.locked ? 1 : 0));
            contentvalues.put("content", chapterinfo.chapterUrl);
            contentvalues.put("last_read", Integer.valueOf(1));
            contentvalues.put("filesize", Long.valueOf(chapterinfo.updateTime));
            // an existing last-read bookmark of this book is updated, otherwise a new one is inserted
            if(l1 > 0L)
            {
                time = new Time();
                time.setToNow();
                // The time column is set only on update.
                contentvalues.put("time", time.format("%Y-%m-%d %H:%M:%S"));
                BooksDatabase.getInstance(MyApplication.getInstance()).update("BookMarks", contentvalues, "id = ?", new String[]{""+l1});
            } else
            {
                BooksDatabase.getInstance(MyApplication.getInstance()).insert("BookMarks", contentvalues);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }


    // ---- from Config.11.java ----
    /**
     * Static helpers that store book data in app-private JSON files and update BooksDatabase rows.
     * Each method catches its own exceptions and only logs them, so callers never see a failure.
     */
	// Writes to a ".bak" file first, then moves it over the target file.
	static public void WriteText(Context context, String filename, String text)
	{
		FileOutputStream stream = null;
		boolean written = false;
		// The text goes to "<filename>.bak" first and is renamed over the target after the stream
		// is closed, and only when the whole text was written. If the open fails, stream stays
		// null and the target file is left untouched.
		filename = filename+".bak";
		try
		{
			stream = context.openFileOutput(filename, Context.MODE_PRIVATE);
			// getBytes uses the platform default charset, the same one ReadText decodes with.
			stream.write(text.getBytes());
			stream.flush();
			written = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (null != stream)
			{
				try
				{
					stream.close();
					
					File backFile = context.getFileStreamPath(filename);
					File realFile = context.getFileStreamPath(filename.substring(0, filename.lastIndexOf(".bak")));
					// When the target does not exist yet, an empty file is created first.
					if(!realFile.exists())
					{
						realFile.createNewFile();
					}
					// After a successful rename the .bak no longer exists, so delete has nothing
					// to remove. If the rename fails, the .bak stays and the target keeps its
					// previous content, or stays empty if it was just created.
					if(written && backFile.renameTo(realFile))
					{
						backFile.delete();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Checks only for the v2 contents file, the one SaveTxtContents writes.
	 */
	static public boolean TxtContentsIsExist(String filename) {
		filename = filename+"_c1o2n3tent_v2.json";
		File txtContent = new File(MyApplication.getInstance().getFilesDir(),filename);
		return txtContent.exists();
	}

	/**
	 * Deletes the older contents file and writes the v2 one for this key. With over 300 entries,
	 * the JSON is streamed to the file one object at a time rather than built as one string,
	 * without WriteText's .bak step. 1 to 300 entries go through WriteText, and an empty list
	 * writes {"contents":[]}.
	 */
	static public void SaveTxtContents(String filename, List<Map<String, Object>> contents) 
	{
		String oldFileName = filename+"_c1o2n3tent.json";
		MyApplication.getInstance().deleteFile(oldFileName);
		String fileName = filename+"_c1o2n3tent_v2.json";
		FileOutputStream stream = null;
		
		final int n = contents.size();
		Logger.logWithCaller("Book Content count = "+ n);
		if (n > 300) {
			// Large tables of contents are streamed entry by entry
			try {
				String content;
				stream = MyApplication.getInstance().openFileOutput(fileName, Context.MODE_PRIVATE);
				content = "{\"contents\":[";
				stream.write(content.getBytes());
				for (int i=0; i<n; ++i) {
					Map<String, Object> contentMap = contents.get(i);
					JsonObject contentJson = new JsonObject();
					contentJson.put("pos", contentMap.get("pos"));
					contentJson.put("offset", contentMap.get("offset"));
					contentJson.put("percent", contentMap.get("percent"));
					contentJson.put("name", contentMap.get("name"));
					
					// Every object except the last is followed by a comma, and the last one closes
					// the array and the object.
					if (i < n-1) {
						content = contentJson.toString() + ",";
					} 
					else {
						content = contentJson.toString() + "]}";
					}
					stream.write(content.getBytes());
				}
				stream.flush();
			}
			catch (Exception e) {
				e.printStackTrace();
				Log.d("<iBook_debug>", "SaveTxtContents exception 1:"+e.getMessage());
			}
			finally
			{
				if (null != stream)
				{
					try
					{
						stream.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		else if (n <= 0) {
			try {
				stream = MyApplication.getInstance().openFileOutput(fileName, Context.MODE_PRIVATE);
				stream.write("{\"contents\":[]}".getBytes());
				stream.flush();
				stream.close();
			}
			catch (Exception e) {
			}
		}
		else {
			try {
				JsonObject contentsJson = new JsonObject();
				JsonArray contentsArray = new JsonArray();
				for (int i=0; i<n; ++i) {
					Map<String, Object> contentMap = contents.get(i);
					JsonObject contentJson = new JsonObject();
					contentJson.put("pos", contentMap.get("pos"));
					contentJson.put("offset", contentMap.get("offset"));
					contentJson.put("percent", contentMap.get("percent"));
					contentJson.put("name", contentMap.get("name"));
					contentsArray.put(contentJson);
				}
				contentsJson.put("contents", contentsArray);
				WriteText(MyApplication.getInstance(), fileName, contentsJson.toString());
			}
			catch (JsonException e) {
				e.printStackTrace();
				Log.d("<iBook_debug>", "SaveTxtContents exception:"+e.getMessage());
			}
		}
	}
	
	static public boolean TxtBlocksIsExist(String filename) {
		filename = filename+"_blocks.json";
		File txtBlocks = new File(MyApplication.getInstance().getFilesDir(),filename);
		return txtBlocks.exists();
	}

	/**
	 * Streams {"blocks":[...]} straight to the file with no .bak step. A null list writes nothing,
	 * and an empty one writes {"blocks":[]}.
	 */
	static public void SaveTxtBlocks(String filename, List<Map<String, Object>> blocks) 
	{
		if (blocks == null) {
			return;			
		}
		filename = filename+"_blocks.json";
		FileOutputStream stream = null;
		
		int n = blocks.size();
		try {
			String format = "{\"blocks\":[";
			stream = MyApplication.getInstance().openFileOutput(filename, Context.MODE_PRIVATE);
			stream.write(format.getBytes());
			for (int i=0; i<n; ++i) 
			{
				Map<String, Object> blockMap = blocks.get(i);
				
				JsonObject blockJson = new JsonObject();
				blockJson.put("pos", blockMap.get("pos"));
				blockJson.put("len", blockMap.get("len"));
				
				if (i<n - 1) 
				{
					String content = blockJson.toString() + ",";
					stream.write(content.getBytes());
				} 
				else 
				{
					String content = blockJson.toString();
					stream.write(content.getBytes());
				}
			}
			String format1 = "]}";
			stream.write(format1.getBytes());
			stream.flush();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (null != stream)
			{
				try
				{
					stream.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

	}
	/**
	 * Stores the style and sets the four activity animation resource ids. Styles 1 to 3 pick fixed
	 * ids, 4 sets all four to 0, and 0 or any other value keeps the ids from before.
	 */
	static public void SetActivityAnimStyle(int style)
	{
		SystemSec.iActivityAnimStyle = style;
		switch (style)
		{
		case 0:
			break;
		case 1:
			SystemSec.iActivityOpenEnterAnim = 2130968581;
			SystemSec.iActivityOpenExitAnim = 2130968580;
			SystemSec.iActivityCloseEnterAnim = 2130968578;
			SystemSec.iActivityCloseExitAnim = 2130968582;
			break;
		case 2:
			SystemSec.iActivityOpenEnterAnim = 2130968583;
			SystemSec.iActivityOpenExitAnim = 2130968577;
			SystemSec.iActivityCloseEnterAnim = 2130968576;
			SystemSec.iActivityCloseExitAnim = 2130968584;
			break;
		case 3:
			SystemSec.iActivityOpenEnterAnim = 2130968587;
			SystemSec.iActivityOpenExitAnim = 2130968589;
			SystemSec.iActivityCloseEnterAnim = 2130968587;
			SystemSec.iActivityCloseExitAnim = 2130968589;
			break;
		case 4:
			SystemSec.iActivityOpenEnterAnim = 0;
			SystemSec.iActivityOpenExitAnim = 0;
			SystemSec.iActivityCloseEnterAnim = 0;
			SystemSec.iActivityCloseExitAnim = 0;
			break;
		default:
			break;
		}
	}

	/**
	 * Writes a new contents file under the name GetOnlineContents reads. Types 1 and 3 store
	 * parentname, type 2 omits it, and other types store an empty array. bookid, count and type
	 * are stored only when they are non-null, positive and non-negative respectively.
	 */
	static public void SaveOnlineContents(String filename, List<com.fenneLin.download.ChapterInfo> contents, int count, Object bookid, int type, int charpter_type)
	{
		filename = filename+"_ibe_c1o2n3tent";
		if (charpter_type==2)
			filename += "_cnet.json";
		else if (charpter_type==3)
			filename += "_open.json";
		else
			filename += ".json";
		
		try
		{
			JsonObject contentsJson = new JsonObject();
			// The object was just created, so optJsonArray finds nothing and a new array is used.
			JsonArray contentsArray = contentsJson.optJsonArray("contents");
			if(contentsArray == null)
			{
				contentsArray = new JsonArray();
			}
			if (charpter_type==1||charpter_type==3)
			{
				for (int i=0; i<contents.size(); ++i) 
				{
					com.fenneLin.download.ChapterInfo tmpContents = contents.get(i);
					JsonObject contentJson = new JsonObject();
					contentJson.put("name", tmpContents.title);
					contentJson.put("parentname", tmpContents.parentName);
					contentJson.put("url", tmpContents.chapterUrl);
					contentJson.put("price", tmpContents.price);
					contentJson.put("charpternum", tmpContents.chapterIndex);
					contentJson.put("charpterid", tmpContents.chapterId);
					contentsArray.put(contentJson);
				}
			}
			else if (charpter_type==2)
			{
				for (int i=0; i<contents.size(); ++i) 
				{
					com.fenneLin.download.ChapterInfo tmpContents = contents.get(i);
					JsonObject contentJson = new JsonObject();
					contentJson.put("name", tmpContents.title);
					contentJson.put("url", tmpContents.chapterUrl);
					contentJson.put("price", tmpContents.price);
					contentJson.put("charpternum", tmpContents.chapterIndex);
					contentJson.put("charpterid", tmpContents.chapterId);
					contentsArray.put(contentJson);
				}
			}
			if(bookid!=null)
			{
				contentsJson.put("bookid", bookid);
			}
			if(count>0)
			{
				contentsJson.put("count", count);
			}
			if(type>=0)
			{
				contentsJson.put("type", type);
			}
			contentsJson.put("contents", contentsArray);
			
			WriteText(MyApplication.getInstance(), filename, contentsJson.toString());
		}
		catch (JsonException e)
		{
			e.printStackTrace();
			Log.d("<iBook_debug>", "SaveTxtContents exception:"+e.getMessage());
		}
	}

	
	/**
	 * Adds a keyword to the front of the tags array in the search-tag file, creating the file or
	 * the array as needed. Duplicates are not removed.
	 */
	static public void SaveSearchTag(String keyword)
	{
		String fileName = "ibook_t1a2g3.json";
		try
		{
			String jsonString = ReadText(MyApplication.getInstance(), fileName);
			JsonObject json = null;
			if (jsonString == null) 
			{
				json = new JsonObject();
			}
			else 
			{
				json = new JsonObject(jsonString);
			}
			JsonArray tagArray = json.optJsonArray("tags");
			if (tagArray == null) 
			{
				tagArray = new JsonArray();
				tagArray.put(keyword);
				json.put("tags", tagArray);
			}
			else 
			{
				// At most 30 tags are kept: the last one is dropped when full
				int length = tagArray.length();
				if (length >= 30) 
				{
					tagArray.remove(length-1);
				}
				
				// addFirst puts the keyword at index 0, so the removal above drops the oldest tag.
				tagArray.addFirst(keyword);
			}
			WriteText(MyApplication.getInstance(), fileName, json.toString());
		}
		catch (JsonException e)
		{
			e.printStackTrace();
			Log.d("<iBook_debug>", "SaveLastReadInfo exception:"+e.getMessage());
		}
	}
	
	static public void SaveNavigationPartData(String data)
	{
		String fileName = "navigationpartdata.json";
		WriteText(MyApplication.getInstance(), fileName, data);
	}
	
	static public void SaveSynthesizeRecommendData(String data)
	{
		String fileName = "synthesizerecommenddata.json";
		WriteText(MyApplication.getInstance(), fileName, data);
	}
	/**
	 * A null or empty list writes nothing. Otherwise every item is stored with version 1, under
	 * the keys GetThemeStyleItems reads.
	 */
	public static void SaveThemeStyleItems(List<ThemeStyleItem> items)
	{
		if (items == null || items.size() <= 0) 
		{
			return;
		}
		try 
		{
			JsonObject json = new JsonObject();
			json.put("version", 1);			// 目前为版本1
			{
				JsonArray themesArray = new JsonArray();
				for (ThemeStyleItem item : items) 
				{
					JsonObject themeItem = new JsonObject();
					themeItem.put("name", item.iName);
					themeItem.put("type", item.iType);
					themeItem.put("readbg", item.iReadBg);
					themeItem.put("textcolor", item.iTextColor);
					themeItem.put("useimgbg", item.iUseImgbg);
					themeItem.put("imgbgpath", item.iImgbgPath);
					themeItem.put("bgcolor", item.iBgColor);
					themeItem.put("nightreadbg", item.iNightReadBg);
					themeItem.put("nighttextcolor", item.iNightTextColor);
					themeItem.put("nightuseimgbg", item.iNightUseImgbg);
					themeItem.put("nightimgbgpath", item.iNightImgbgPath);
					themeItem.put("nightbgcolor", item.iNightBgColor);
					themeItem.put("readfont", item.iReadFont);
					themeItem.put("fontpath", item.iFontPath);
					themeItem.put("textsize", item.iTextSize);
					themeItem.put("readinfotextsize", item.iReadInfoTextSize);
					themeItem.put("wordspace", item.iWordSpace);
					themeItem.put("linespace", item.iLineSpace);
					themeItem.put("paraspacerate", item.iParaSpaceRate);
					themeItem.put("toppadding", item.iTopPadding);
					themeItem.put("bottompadding", item.iBottomPadding);
					themeItem.put("leftpadding", item.iLeftPadding);
					themeItem.put("rightpadding", item.iRightPadding);
					themeItem.put("underline", item.iUnderLine);
					themeItem.put("fontscalex", item.iFontScalex);
					themeItem.put("fontshadow", item.iFontShadow);
					themeItem.put("fontshadowcolor", item.iFontShadowColor);
					themeItem.put("fontshadowx", item.iFontShadowXOffset);
					themeItem.put("fontshadowy", item.iFontShadowYOffset);
					themeItem.put("fontshadowr", item.iFontShadowRadius);
					themeItem.put("nightfontshadow", item.iNightFontShadow);
					themeItem.put("nightfontshadowcolor", item.iNightFontShadowColor);
					themeItem.put("nightfontshadowx", item.iNightFontShadowXOffset);
					themeItem.put("nightfontshadowy", item.iNightFontShadowYOffset);
					themeItem.put("nightfontshadowr", item.iNightFontShadowRadius);
					themeItem.put("fontbold", item.iFontBold);
					themeItem.put("fontsmooth", item.iFontSmooth);
					themesArray.put(themeItem);
				}
				json.put("themes", themesArray);
			}
			WriteText(MyApplication.getInstance(), "themestyle.json", json.toString());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Loads the shelves in idx order into the list, skipping id Integer.MAX_VALUE-1. If none
	 * remain, a MAX_VALUE shelf named 最近阅读 is added and stored with idx 0. If there are shelves
	 * but none with id MAX_VALUE, one named 网络书架 is put first in the list and stored with idx one
	 * below the first shelf's. That gives -1 when the first shelf has 0, so it also sorts first
	 * next time.
	 */
	public static void getAllBookshelfs(List<BookshelfItem> bookshelfs)
	{
		bookshelfs.clear();
		BooksDatabase.CursorWrapper cw = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, name, visible, idx FROM BookShelves ORDER BY idx", null);
		boolean showrecent = false;
		BookshelfItem shelfitem = null;
		while (cw.moveToNext())
		{
			shelfitem = new BookshelfItem();
			shelfitem.iId = cw.getInt(0);
			shelfitem.iName = cw.optString(1, "");
			shelfitem.iVisible = cw.optInt(2, 1)!=0;
			shelfitem.iIndex = cw.getInt(3);
			if (shelfitem.iId == Integer.MAX_VALUE)
				showrecent = true;
			else if(shelfitem.iId ==  Integer.MAX_VALUE - 1)
			{
				continue;
			}
			bookshelfs.add(shelfitem);
		}
		cw.close();
		
		if (bookshelfs.size() <= 0)
		{
			List<ContentValues> shelfvs = new ArrayList<ContentValues>();
			shelfitem = new BookshelfItem();
			shelfitem.iName = "最近阅读";
			shelfitem.iId = Integer.MAX_VALUE;
			bookshelfs.add(shelfitem);
			{
				ContentValues shelfitemv = new ContentValues();
				shelfitemv.put("id", shelfitem.iId);
				shelfitemv.put("name", shelfitem.iName);
				shelfitemv.put("visible", shelfitem.iVisible);
				shelfitemv.put("idx", 0);
				shelfvs.add(shelfitemv);
			}
			BooksDatabase.getInstance(MyApplication.getInstance()).batchInsert("BookShelves", shelfvs);
		}
		else
			if(!showrecent)
			{
				shelfitem = new BookshelfItem();
				shelfitem.iName = "网络书架";
				shelfitem.iId = Integer.MAX_VALUE;
				bookshelfs.add(0, shelfitem);
				ContentValues shelfitemv = new ContentValues();
				shelfitemv.put("id", shelfitem.iId);
				shelfitemv.put("name", shelfitem.iName);
				shelfitemv.put("visible", shelfitem.iVisible);
				shelfitemv.put("idx", bookshelfs.get(1).iIndex - 1);
				BooksDatabase.getInstance(MyApplication.getInstance()).insert("BookShelves", shelfitemv);
			}
	}
	/**
	 * Sets a new cover path together with cover_type 1.
	 */
	public static void UpdateReadRecord(long id, String coverpath)
	{
		try
		{
			ContentValues readRecordV = new ContentValues();
			readRecordV.put("cover_type", 1);
			readRecordV.put("cover_path", coverpath);
			BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", readRecordV, "id = ?", new String[]{String.valueOf(id)});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * A null coverpath leaves cover_path unchanged and updates only cover_type.
	 */
	public static void UpdateReadRecord(long id, int covertype, String coverpath)
	{
		try
		{
			ContentValues readRecordV = new ContentValues();
			readRecordV.put("cover_type", covertype);
			if (coverpath != null)
				readRecordV.put("cover_path", coverpath);
			BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", readRecordV, "id = ?", new String[]{String.valueOf(id)});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * top is what the shelf listings sort by first (ORDER BY top DESC); PrepareMapFromJson shows
	 * it only on the default shelf.
	 */
	public static void UpdateReadRecord(long id, int top)
	{
		try
		{
			ContentValues readRecordV = new ContentValues();
			readRecordV.put("top", top);
			BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", readRecordV, "id = ?", new String[]{String.valueOf(id)});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Writes chosen fields of a shelf map back to its Books row. Names are PrepareMapFromJson keys
	 * translated to columns: read_percentage_raw to read_percentage, charptercount to
	 * chapter_count, havenew to 1 or 0. update_version and record_id keep their names, and unknown
	 * names are ignored.
	 */
	public static void UpdateReadRecord(Map<String, Object> bk, String[] updates)
	{
		try
		{
			long id = (Long)bk.get("uniqueid");				
			ContentValues readRecordV = new ContentValues();
			for(String update : updates)
			{
				if(update.equals("read_percentage_raw"))
				{
					readRecordV.put("read_percentage", (Double)bk.get(update));
				}
				else if(update.equals("charptercount"))
				{
					readRecordV.put("chapter_count", (Integer)bk.get(update));
				}
				else if(update.equals("havenew"))
				{
					readRecordV.put("havenew", (Boolean)bk.get(update) ? 1 : 0);
				}
				else if(update.equals("update_version"))
				{
					readRecordV.put("update_version", (Integer)bk.get(update));
				}
				else if(update.equals("record_id"))
				{
					readRecordV.put("record_id", (Long)bk.get(update));
				}
			}
			BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", readRecordV, "id = ?", new String[]{String.valueOf(id)});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * A positive bookid moves that one book to newbookshelfid; otherwise every book on
	 * oldbookshelfid moves.
	 */
	public static void UpdateBookshelfById(int oldbookshelfid, int newbookshelfid, long bookid)
	{
		if(bookid > 0)
		{
			try
			{
				BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("UPDATE Books SET bookshelf_id=" + newbookshelfid + " WHERE id = " + bookid);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			try
			{
				BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("UPDATE Books SET bookshelf_id = " + newbookshelfid + " WHERE bookshelf_id = " + oldbookshelfid);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * Each map must hold a Long under id; all the books move with one UPDATE using bound ids.
	 */
	public static void UpdateBookshelfById(int bookshelfid, List<Map<String, Object>> books)
	{
		try
		{
			String bookids = "id IN(";
			String[] ids = new String[books.size()];
			for(int i=0; i<books.size(); ++i)
			{
				if(i == 0)
				{
					bookids = bookids + "?";
				}
				else
				{
					bookids = bookids + " ,?";
				}
				ids[i] = String.valueOf((Long)books.get(i).get("id"));
			}
			bookids = bookids + ")";
			ContentValues bookV = new ContentValues();
			bookV.put("bookshelf_id", bookshelfid);
			BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", bookV, bookids, ids);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * hasSyn is stored as 1 or 0; PrepareMapFromJson reads it back as a boolean.
	 */
	public static void UpdateSynByBookId(long id, boolean syn)
	{
		try
		{
			BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("UPDATE Books SET hasSyn = " + (syn ? 1 : 0) + " WHERE id = " + id);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Updates only pos, offset and percent of the book's last-read row; when there is no such row,
	 * nothing changes.
	 */
	public static void UpdateLastReadInfo(long id, ChapterInfo cpinfo)
	{
		try
		{
			ContentValues lastreadcpinfov = new ContentValues();
				lastreadcpinfov.put("pos", cpinfo.chapterIndex);
				lastreadcpinfov.put("offset", cpinfo.wordCount);
				lastreadcpinfov.put("percent", cpinfo.progress);
			BooksDatabase.getInstance(MyApplication.getInstance()).update("BookMarks", lastreadcpinfov, "book_id = ? AND last_read = 1", new String[]{String.valueOf(id)});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Setting a comment also stamps update_time, which orders GetBookRemarksData; the colour
	 * overload below does not.
	 */
	public static void UpdateBookRemark(long id, String comment)
	{
		try
		{
			ContentValues remarkV = new ContentValues();
			remarkV.put("comment", comment);
			{
				Time now = new Time();
				now.setToNow();
				remarkV.put("update_time", now.format("%Y-%m-%d %H:%M:%S"));
			}
			BooksDatabase.getInstance(MyApplication.getInstance()).update("BookRemarks", remarkV, "id=?", new String[]{String.valueOf(id)});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public static void UpdateBookRemark(long id, int color)
	{
		try
		{
			ContentValues remarkV = new ContentValues();
			remarkV.put("color", color);
			BooksDatabase.getInstance(MyApplication.getInstance()).update("BookRemarks", remarkV, "id=?", new String[]{String.valueOf(id)});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


    // ---- from Config.12.java ----
	public static List<Map<String, Object>> getDownloadData(){
		// Returns the download records as maps in stored order, newest first. On an exception the
		// list holds the entries read before it.
		List<Map<String, Object>> mainList = new ArrayList<Map<String, Object>>();
		String sJson=ReadText(MyApplication.getInstance(), "lastdownloadinfo.json");
		try {
			JsonArray jsonArray = new JsonArray(sJson);
			for(int i=0;i<jsonArray.length();i++)
			{
				JsonObject tJsonObject = jsonArray.optJsonObject(i);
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

	/**
	 * Returns the first Books row matching the path as a display map, or null when none matches.
	 */
	public static Map<String, Object> getBookInfoByFilePath(String filePath, int bookType) {
		Map<String, Object> readdata = null;
		BooksDatabase.CursorWrapper cursor = null;
		try {
			// types 4 and 5 are matched by their parent directory, all others by file name
			if (bookType == 4 || bookType == 5) {
				String parentPath = String.valueOf(PathHelper.parentPathOf(filePath)).replace("'", "''");
				cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT * FROM Books WHERE file_path LIKE '" + parentPath + "%'", null);
			} else {
				String fileName = String.valueOf(new PathHelper(filePath).getName()).replace("'", "''");
				cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT * FROM Books WHERE file_path LIKE '%" + fileName + "'", null);
			}
			if (cursor != null) {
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

	/**
	 * Returns the first matching row's id, or -1, and writes its hasSyn value into isSync[0] when
	 * an array is given.
	 */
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

	/**
	 * Compares only with the most recently read book. Returns true when its stored name equals
	 * bookName ignoring case, or when its path does, taking the parent directory name for .ibe
	 * paths and the base name otherwise. An exception returns false.
	 */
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
					bReaded=(StringUtils.isNotBlank(name)&&name.equalsIgnoreCase(bookName))||(StringUtils.isNotBlank(filePath)&&(filePath.endsWith(".ibe")?PathHelper.parentNameOf(filePath).equalsIgnoreCase(bookName):new PathHelper(filePath).getBaseName().equalsIgnoreCase(bookName)));
				}
				else
				{
					bReaded=false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		try {
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bReaded;
	}

	/**
	 * True when a backup archive exists at a fixed path under external storage.
	 */
	public static boolean isBackup() {
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.fenneLinHD/backup/config.zip");
		return file.exists();
	}

	/**
	 * Hands every Books row to the shelf whose iId equals its bookshelf_id, counting 2147483646 as
	 * Integer.MAX_VALUE and sending unknown ids to the first shelf. Rows arrive pinned first, then
	 * most recently read, so each shelf's list keeps that order. content comes from a subquery on
	 * BookMarks.
	 */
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
			builder.append(") AS content");
			builder.append(" ");
			builder.append("FROM ");
			builder.append("Books AS A ");
			builder.append("ORDER BY ");
			builder.append("top DESC, last_read DESC");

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

	/**
	 * Replaces mainList with the books of shelf args[0], or of shelf -1 when no argument is given,
	 * in the same order as getBookshelfAllData. Unlike most methods here, it lets exceptions reach
	 * the caller. Returns whether any book was found.
	 */
	public static boolean getBookshelfDataById(List<Map<String, Object>> mainList, int... args) throws Exception {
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
		return mainList.size() > 0;
	}

	/**
	 * Fills mainList with at most count of the most recently read books on visible shelves,
	 * excluding the history shelf Integer.MIN_VALUE.
	 */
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

	/**
	 * Returns the most recently read book as a display map, or null when Books is empty or the
	 * query fails.
	 */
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

	/**
	 * Returns the book's ordinary bookmarks (last_read = 0) in the layout AddBookMark reads, with
	 * the row id in startOffset and the time text in author. Returns null when there are none or
	 * on an exception.
	 */
	public static List<ChapterInfo> getBookmarkData(long bookId) throws Exception {
		List<ChapterInfo> bookmarkData = null;
		BooksDatabase.CursorWrapper cursor = null;
		try {
			cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, percent, content, pos, offset, chapter_name, time FROM BookMarks WHERE last_read = 0 AND book_id = " + bookId, null);
			if (cursor.getCount() > 0) {
				bookmarkData = new ArrayList<ChapterInfo>();
				while (cursor.moveToNext()) {
					ChapterInfo bookmarkItem = new ChapterInfo();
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

	/**
	 * Adds the files listed in mybooklist.json that still exist on disk. On an exception, the
	 * files added before it stay in the vector.
	 */
	public static void readMyBookFile(Vector<File> files) {
		if(files == null) return;
		String sJson=ReadText(MyApplication.getInstance(), "mybooklist.json");
		try {
			JsonArray jsonArray = new JsonArray(sJson);
			for(int i=0;i<jsonArray.length();i++) {
				JsonObject tJsonObject = jsonArray.optJsonObject(i);
				String path = tJsonObject.optString("file_path");
				File file = new File(path);
				if (file.exists()) {
					files.add(file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null or empty vector writes nothing, so the previous list stays in place. Returns true
	 * unless an exception occurred.
	 */
	public static boolean storeMyBookFile(Vector<File> files) {
		boolean result = true;
		try {
			if(files != null) {
				int size = files.size();
				if(size > 0) {
					JsonArray jArray = new JsonArray();
					for(File file : files){
						JsonObject jObject  = new JsonObject();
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

	/**
	 * Reader settings shared by the whole app as static fields. Parse or PrepareDefaultProp fill
	 * them, Save writes them, and the chosen theme style overwrites many of them.
	 */
	public static class ReaderSec {
	public static boolean iTopReadInfo;// 上方阅读信息
	public static boolean iBottomReadInfo;// 下方阅读信息
	public static Config.ReadInfoConfig iReadInfoConfig = Config.ReadInfoConfig.DefaultReadInfoSetting();
	public static int iReadInfoFontHeight;// 阅读信息字体高度
	public static int iReadRestTime;// 阅读休息时间
	public static boolean iInfobarClickable;// 信息栏可点击
	public static int iVolumePageAction;// 音量键翻页行为
	public static int iMovePageAction;// 方向键翻页行为
	public static boolean iBooknameScope;// 书籍名称范围
	public static int iBookPercentStyle; // 书籍进度样式
	public static int iVersion;// 版本
	public static int iLayoutRotation;// 布局排列方式
	public static int iLayoutOrientation;// 布局方向
	public static int iLayoutPaneLastIndex;// 布局宫格末尾序号
	public static int iLastBookshelfIndex;
	public static int iReadMode;
	public static int iFontHeight;//字体高度
	public static int iFontScaleX;//字体缩放
	public static String iFontName;//字体名称
	public static boolean iFontBold;//字体加粗
	public static boolean iFontItalic;//字体斜体
	public static int iFontunderline;//下划线
	public static int iLineSpace;//行间距
	public static int iCharDistance;//字距
	public static boolean iCharpterNewBegin;//章节分页
	public static int iPageAnimType;
	public static int iAnimTime;//翻页动画时间
	public static boolean iFilterSpLine;//过滤空行
	public static boolean iNightmode;//夜间模式
	public static boolean iKeepScreenOn;
	public static boolean iFullScreen;
	public static boolean iReserveLine;
	public static boolean iFontAntiAlias;
	public static int iBgColor;//背景颜色
	public static String iReadBgImgPath;//督饰图片
	public static boolean iUseImgBg;//使用图片
	public static int iTextColor;//文字颜色
	public static boolean iNightUseImgBg;//夜间使用图片
	public static int iNightBgColor;//夜间背景颜色
	public static String iNightReadBgImgPath;//夜间督饰图片
	public static int iNightTextColor;//夜间文字颜色
	public static int iNightBrightness;//夜间亮度
	public static boolean iAutoBrightness;//自动亮度
	public static int iBrightness;//手动亮度 
	public static boolean iDirectToRead;//自动跳转阅读界面
	public static boolean iFontShadow;//字体阴影
	public static int iFontShadowColor;//字体阴影颜色
	public static int iFontShadowXOffset;//字体阴影X偏移
	public static int iFontShadowYOffset;//字体阴影Y偏移
	public static int iFontShadowRadius;//字体阴影半径
	public static boolean iPrgInded;//自动段首缩进
	public static int iParaSpaceRate;//段间距比率
	public static int iHorizontalMargin;//水平边距
	public static int iPageTopMargin;
	public static int iPageBottomMargin;
	public static boolean iPageEdgeOn;//显示边框
	public static int iIdleExitMode;//闲置退出方式
	public static boolean iGravity;
	public static int iTtsIdleExitType;//TTS闲置退出方式
	public static String iTtsIdleExitTime;//TTS闲置退出时间
	/**
	 * The initial third delay is 10, while Parse and PrepareDefaultProp use 20.
	 */
	public static int[] iAutoReadDelay = new int[] { 30, 10, 10 };//自动阅读延时间隔
	public static int iAutoReadType;//自动阅读类型
	public static int iThemeStyleType;
	/**
	 * Points at the style applied last; stays null when no style matched.
	 */
	public static Config.ThemeStyleItem iCurrThemeStyle;
	public static List<Config.ThemeStyleItem> iThemeStyleItems;
	public static int iBookDefaultCoverStyle;
	public static int iBooknameStyle;
	public static int iGestureType;
	public static int iDefaultRemarkColor;
	
	public static boolean iKeyboardLightOff;
	
	public static float iTtsSpeakRate;//TTS语速
	public static int iXunfeiTtsSpeakRate;//讯飞语速
	public static boolean iTtsAutoStopWhenUnplug;//拔出耳机自动停止
	public static boolean iTtsAutoResumeWhenHangup;//挂断电话后自动恢复
	public static String iTtsFloatBtnPos;//TTS悬浮按钮位置
	public static boolean iTtsFloatBtnHide;
	public static int iDefTts;//默认TTS
	public static boolean iTtsIdleQuit;
	public static boolean iTtsIdleQuitAlways;
	public static int iTtsIdleExitMode;
	public static boolean iTtsFilterEnable;
	public static String iTtsFilterChars;
}

	/**
	 * System settings. The four Activity*Anim ids are filled by SetActivityAnimStyle from
	 * iActivityAnimStyle.
	 */
	public static class SystemSec {
	
	public static int iSortType = 0;
	public static boolean iSortAscend = false;// 排序方式,默认逆序
	public static int iBookshelfViewType = 1; // 书架模式
	public static String iBeginSearchPath = null;// 初始搜索目录
	public static boolean iAppFullscreen = true;// 全屏显示，默认全屏
	public static boolean iToolbarVisible = true;// 显示工具栏
	public static String iWifiSyncPath = null;// wifi同步目录
	public static int iActivityAnimStyle = 1;//界面动画样式
	public static int iActivityOpenEnterAnim = 0;//自定义样式 打开界面1/关闭界面1
	public static int iActivityOpenExitAnim = 0;//自定义样式 打开界面2/关闭界面2
	public static int iActivityCloseEnterAnim = 0;
	public static int iActivityCloseExitAnim = 0;

}

	/**
	 * File-manager settings; Parse and PrepareDefaultProp overwrite these initial values.
	 */
	public static class FilemanSec {
	public static String sLastDir = null;
	public static String iUserInitDir = null;
	public static int iFileFolderOrderType = 0;
	public static int iSortType = 0;
	public static boolean iSortAscend = true;// 排序方式,默认升序
	public static boolean iToolbarVisible = true;// 显示工具栏
	public static int iViewType = 0;
	public static boolean iHaveRoot = false; // 不能进入根目录
	public static boolean iHideFilesVisible = false;// 不显示隐藏文件
	public static boolean iLockStartDirectory = false;// 锁定初始目录
	public static int iBackAction = 2;// 后退时行为
	public static int iSysBackupType = 2;// 备份区域
	public static int iShakeFuncType = 2;// 摇一摇功能
	public static int iShakeFuncSens = 86;// 摇一摇灵敏度
}

	/**
	 * One theme style as stored in themestyle.json. iType is what ReaderSec.iThemeStyleType
	 * selects by. When a style is applied, iLeftPadding becomes the reader's horizontal margin,
	 * and iRightPadding is not copied.
	 */
	public static class ThemeStyleItem {
	public String iName;
	public int iType;
	public int iBgColor;
	public int iTextColor;
	public boolean iUseImgbg;
	public String iImgbgPath;
	public int iNightBgColor;
	public int iNightTextColor;
	public boolean iNightUseImgbg;
	public String iNightImgbgPath;
	public boolean iFontSmooth;
	public int iFontScalex;
	public String iFontPath;
	public boolean iFontBold;
	public int iLineSpace;
	public int iParaSpaceRate;
	public int iWordSpace;
	public int iUnderLine;
	public boolean iFontShadow;
	public int iFontShadowColor;
	public int iFontShadowRadius;
	public int iFontShadowXOffset;
	public int iFontShadowYOffset;
	public boolean iNightFontShadow;
	public int iNightFontShadowColor;
	public int iNightFontShadowRadius;
	public int iNightFontShadowXOffset;
	public int iNightFontShadowYOffset;
	public int iLeftPadding;
	public int iTopPadding;
	public int iRightPadding;
	public int iBottomPadding;
	
	
	public int iTextSize;
	public int iReadInfoTextSize;
	public String iReadFont;
	public String iReadBg;
	public String iNightReadBg;
	
}

	/**
	 * Five slot values for the reading-info bar, stored as a JSON array string of five numbers.
	 */
	public static class ReadInfoConfig {

	public static Config.ReadInfoConfig DefaultReadInfoSetting() {
		Config.ReadInfoConfig config = new Config.ReadInfoConfig();
		config.iTopLeft = 0;
		config.iTopRight = 1;
		config.iBottomLeft = 2;
		config.iBottomMiddle = 3;
		config.iBottomRight = 4;
		return config;
	}

	public int iTopLeft;
	
	public int iTopRight;
	public int iBottomLeft;
	public int iBottomMiddle;
	public int iBottomRight;
	
	/**
	 * The default layout gives "[0,1,2,3,4]".
	 */
	public String GetValue(){
		return "[" + iTopLeft + "," + iTopRight + "," + iBottomLeft + "," + iBottomMiddle + "," + iBottomRight + "]";
	}
	
	/**
	 * Any parse failure, including fewer than five numbers, restores 0..4 in every slot, even
	 * slots already assigned. "[4,3]" therefore ends as 0,1,2,3,4.
	 */
	public void SetValue(String str){
		try{
			JsonArray arr = new JsonArray(str);
			iTopLeft = arr.getInt(0);
			iTopRight = arr.getInt(1);
			iBottomLeft = arr.getInt(2);
			iBottomMiddle = arr.getInt(3);
			iBottomRight = arr.getInt(4);
		}catch(Exception e){
			iTopLeft = 0;
			iTopRight = 1;
			iBottomLeft = 2;
			iBottomMiddle = 3;
			iBottomRight = 4;
		}
	}
	
}
}
