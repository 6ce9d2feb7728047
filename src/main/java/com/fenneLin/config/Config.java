package com.fenneLin.config;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.download.BookRemark;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.file.FileList;
import com.fenneLin.json.JsonArray2;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.model.ViewState;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class Config {
	public static SharedPreferences gGlobalPref;
	private static Random gRandom;
	public static String configFileName;
    static {
    	Config.configFileName = "ibookconfig.json";
    	Config.gGlobalPref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getApplicationContext());
    	Config.gRandom = new Random(System.currentTimeMillis());
    }
    
    public static String AddAppTheme(String path) {
    	String themeName = null;
    	File skinDir = new File(MyApplication.getInstance().getFilesDir(), "skins");
    	if((!skinDir.exists()) && (!skinDir.mkdir())) {
    		return null;
    	}

    	try {
    		String extracted = ZipUtil.extractEntry(path, skinDir.getAbsolutePath(), "/version.txt");
    		if(extracted != null) {
    			FileInputStream versionStream = new FileInputStream(skinDir.getAbsolutePath() + "/version.txt");
    			byte[] versionBytes = new byte[versionStream.available()];
    			versionStream.read(versionBytes);
    			versionStream.close();
    			JsonObject2 versionInfo = new JsonObject2(new String(versionBytes));
    			int version = versionInfo.optInt("version", 0);
    			int minSupportVersion = versionInfo.optInt("minsupportsoftversion", 2147483647);
    			if(version <= 0) {
    				FileList.deleteRecursively(new File(skinDir.getAbsolutePath() + "/" + extracted));
    				return null;
    			}

    			if(MyApplication.versionCode < minSupportVersion) {
    				FileList.deleteRecursively(new File(skinDir.getAbsolutePath() + "/" + extracted));
    				return null;
    			}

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

    public static void AddBookMark(ChapterInfo chapter) {
    	try {
    		ContentValues values = new ContentValues();
    		values.put("book_id", chapter.bookId);
    		values.put("percent", chapter.percent);
    		values.put("pos", chapter.pos);
    		values.put("offset", chapter.offset);
    		values.put("content", chapter.content);
    		values.put("chapter_name", chapter.chapterName);
    		BooksDatabase.getInstance(MyApplication.getInstance()).insert("BookMarks", values);
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    }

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

    public static int AddBookshelf(String bookshelfName) {
    	int result = 0x80000000;
    	try {
    		int shelfId = bookshelfName.hashCode();
    		if(bookshelfName.equalsIgnoreCase("网络书架")) {
    			shelfId = 0x7FFFFFFF;
    		}

    		String escapedName = bookshelfName.replace("\'", "\'\'");
    		BooksDatabase$CursorWrapper cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, name FROM BookShelves WHERE id = " + shelfId + " OR name = \'" + escapedName + "\'", null);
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
    		BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("INSERT INTO BookShelves(id, name, visible, idx) VALUES(" + shelfId + ", \'" + escapedName + "\', 1, (SELECT MAX(idx)+1 FROM BookShelves))");
    		result = 0;
    		return result;
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}

    	return -1;
    }

    public static int AddBookshelfForHistory(String bookshelfName) {
    	int result = 0;
    	try {
    		BooksDatabase$CursorWrapper cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id FROM BookShelves WHERE id = " + 0x80000000, null);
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

    public static int AddBookshelfForOnline(String bookshelfName) {
    	try {
    		BooksDatabase$CursorWrapper cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id FROM BookShelves WHERE id = " + 0x7FFFFFFF, null);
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
    	boolean saved = false;
    	String themeText = ReadText(MyApplication.getInstance(), "readtheme.json");
    	try {
    		if(themeText == null) {
    			themeText = InitReadTheme();
    		}

    		JsonArray2 themes = new JsonArray2(themeText);
    		if(themeName.equalsIgnoreCase("自定义1")) {
    			JsonObject2 theme = null;
                if(flags.length > 0 && flags[0]) {
                    theme = themes.getJsonObject(themes.length() - 3);
                }
    			else {
                    theme = themes.getJsonObject(themes.length() - 7);
                }

    			theme.put("sys", true);
    			theme.put("textcolor", textcolor);
    			theme.put("usebgcolor", useBgColor);
    			theme.put("bgcolor", bgcolor);
    			theme.put("bgimage", ((Object)bgimage));
    		}
    		else if(themeName.equalsIgnoreCase("自定义2")) {
    			JsonObject2 theme = null;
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
    			JsonObject2 theme = themes.getJsonObject(themes.length() - 5);
    			theme.put("sys", true);
    			theme.put("textcolor", textcolor);
    			theme.put("usebgcolor", useBgColor);
    			theme.put("bgcolor", bgcolor);
    			theme.put("bgimage", ((Object)bgimage));
    		}
    		else {
    			JsonObject2 newTheme = new JsonObject2();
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

    			themes.append(newTheme);
    		}

    		WriteText(MyApplication.getInstance(), "readtheme.json", themes.toString());
    		saved = true;
    	}
    	catch(JsonException e) {
    		e.printStackTrace();
    	}

    	return saved;
    }

    public static void AddDownloadRecord(int bookId, String name, String path, String author, String thumb, String intro, long totalSize) {
    	int index = 0;
    	String text = ReadText(MyApplication.getInstance(), "lastdownloadinfo.json");
    	try {
    		JsonArray2 infos = null;
    		if(text != null) {
    			infos = new JsonArray2(text);
    			for(; index < infos.length(); index++) {
    				JsonObject2 info = infos.optJsonObject(index);
    				if(info != null && info.getInt("bookid") == bookId && info.getString("file_path").equalsIgnoreCase(path)) {
    					return;
    				}
    			}
    		}
    		else {
    			infos = new JsonArray2();
    		}

    		JsonObject2 record = new JsonObject2();
    		record.put("bookid", bookId);
    		record.put("file_name", (Object)name);
    		record.put("file_path", (Object)path);
    		record.put("author", (Object)author);
    		record.put("totalsize", totalSize);
    		record.put("thumb", (Object)thumb);
    		record.put("intro", (Object)intro);
    		infos.insert(0, record);
    		WriteText(MyApplication.getInstance(), "lastdownloadinfo.json", infos.toString());
    	}
    	catch(Exception e) {
    		Log.e("AddDownloadRecord", e.getMessage());
    	}
    }

    public static synchronized void AddDownloadTask(String url) {
    	try {
    		String text = ReadText(MyApplication.getInstance(), "downloadtask.json");
    		if(text == null) {
    			text = "[]";
    		}

    		JsonArray2 tasks = new JsonArray2(text);
    		tasks.put(url);
    		WriteText(MyApplication.getInstance(), "downloadtask.json", tasks.toString());
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    }

    public static boolean AddPathRecord(String path) {
    	String text = ReadText(MyApplication.getInstance(), "pathrecord.json");
    	try {
			JsonArray2 records;
			if(text == null) {
				records = new JsonArray2();
			}
			else {
				records = new JsonArray2(text);
			}

			JsonObject2 record = new JsonObject2();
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

    public static long[] AddReadRecord(long bookId, ViewState viewState, BookMeta.MBookSimpleInfo info) {
    	boolean found = true;
    	long[] ids;
    	if(bookId <= 0) {
    		ids = AddReadRecord(viewState, info);
    	}
    	else {
    		ids = new long[]{-10L, -1L, -1L};
    		try {
    			ids[2] = bookId;
    			String storedCover = null;
    			BooksDatabase$CursorWrapper cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, bookshelf_id, file_type, cover_path FROM Books WHERE id = " + bookId, null);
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
    				if(Config.GetBoolean("autoremove", true)) {
    					if(viewState.fileType == 4) {
    						viewState.fileType = storedType;
    					}

    					int shelfId = ((int) ids[0]);
    					// A finished book is moved to the history shelf
    					if(viewState.completed && viewState.percent > 99.999 && shelfId != Integer.MIN_VALUE && viewState.fileType != 5) {
    						viewState.percent = 0.0;
    						if(Config.AddBookshelfForHistory("历史阅读") == 0) {
    							values.put("bookshelf_id", Integer.MIN_VALUE);
    							ids[1] = -2147483648L;
    						}
    					}
    				}

    				values.put("file_path", viewState.filePath);
    				values.put("book_name", info.bookName);
    				if(viewState.fileType != 4) {
    					values.put("file_type", viewState.fileType);
    				}

    				Time now = new Time();
    				now.setToNow();
    				values.put("last_read", now.format("%Y-%m-%d %H:%M:%S"));
    				values.put("read_percentage", viewState.percent);
    				values.put("chapter_count", info.chapterCount);
    				values.put("current_chapter", viewState.currentChapter);
    				values.put("mapsize", viewState.mapSize);
    				if(viewState.withBookInfo) {
    					values.put("author", info.author);
    					values.put("category", info.category);
    					values.put("status", info.status);
    					values.put("wordcount", info.wordCount);
    					values.put("intro", info.intro != null ? info.intro : "");
    					values.put("cover_path", info.coverPath);
    					values.put("cover_type", 1);
    					storedCover = info.coverPath;
    				}

    				if(storedCover == null || storedCover.length() <= 0) {
    					if(info.coverPath != null && info.coverPath.length() > 0) {
    						values.put("cover_path", info.coverPath);
    					}
    					else {
    						values.put("cover_path", CommonUtils.findLocalCover(viewState.filePath));
    					}
    				}

    				BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", values, "id = ?", new String[]{String.valueOf(bookId)});
    			}
    		}
    		catch(Exception e) {
    			ids[0] = -1L;
    			e.printStackTrace();
    		}
    	}

    	return ids;
    }

    public static long[] AddReadRecord(long bookId, String filePath, String bookName, int type, double percent, String pos, String coverPath, boolean result, boolean completed, Object... extraParams) {
    	int chapterCount;
		long[] ids;
        if(bookId <= 0) {
            return AddReadRecord(filePath, bookName, type, percent, pos, coverPath, result, completed, extraParams);
        }
        else {
			ids = new long[]{-10L, -1L, -1L};
			if(extraParams.length > 0) {
				((Integer) extraParams[0]).intValue();
			}

			chapterCount = -1;
			if (extraParams.length >= 3) {
				chapterCount = (int) ((Integer) extraParams[2]);
			}

            try {
                ids[2] = bookId;
                String storedCover = null;
                boolean found = false;
                int storedType = 0;
                BooksDatabase$CursorWrapper cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, bookshelf_id, file_type, cover_path FROM Books WHERE id = " + bookId, null);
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
                    if (type == 4) {
                        type = storedType;
                    }

                    // A finished book is moved to the history shelf
                    if ((completed) && (percent > 99.999)) {
                        if ((shelfId != Integer.MIN_VALUE) && (type != 5)) {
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
}
