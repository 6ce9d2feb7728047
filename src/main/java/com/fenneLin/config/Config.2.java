package com.fenneLin.config;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.Time;

import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.WelfareBookGroup;
import com.fenneLin.config.BooksDatabase.CursorWrapper;
import com.fenneLin.entity.PointsTask;
import com.fenneLin.file.FileUtils;
import com.fenneLin.model.ViewState;
import com.fenneLin.json.JsonArray2;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.Logger;
import com.fenneLin.util.PathHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Config {
    /**
     * Initialised at class load, so MyApplication's instance must already exist.
     */
    public static SharedPreferences gGlobalPref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getApplicationContext());
    /**
     * Same steps and return triple as the String overload. The fields are read as follows:
     * lastIndex is the default shelf, flags is the online type, position is the file type, text is
     * the path and score is the read percentage. If an existing record is found and view.selected
     * is false, nothing is written. This method may change view.score, view.position and an empty
     * meta.bookName.
     */
    private static long[] AddReadRecord(ViewState view, BookMeta.MBookSimpleInfo meta) {
    	// ret[0] starts at -10 (no shelf decided), ret[1] at -1 (not moved to the history shelf)
    	// and ret[2] at -1 (no record id). Any exception sets ret[0] to -1, and ret[2] keeps
    	// whatever id was read before the failure.
    	long[] ret = new long[]{-10L, -1L, -1L};
        int defaultShelf = view.lastIndex;
        int total = meta.chapterCount;
        int online_type = view.flags;
        try {
        	String extraName = null;
	        if(view.position != 4 && view.position != 5) {
		        if(meta.bookName != null && meta.bookName.length() > 0)
			        extraName = new PathHelper(view.text).getName();
		        else {
			        PathHelper path = new PathHelper(view.text);
			        meta.bookName = path.getBaseName();
			        extraName = path.getName();
		        }
	        }
            long recordId = -1;
            boolean exist = false;
            int dbType = 0;
            String dbCover = null;
            CursorWrapper cursor;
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
            	if(!view.selected) {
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
	            if(view.score > 99.999 && Config.GetBoolean("autoremove", true)) {
		            if(view.enabled) {
			            view.score = 0;
			            if(Config.AddBookshelfForHistory("\u5386\u53f2\u9605\u8bfb") == 0) {
				            values.put("bookshelf_id", Integer.MIN_VALUE);
				            ret[1] = Integer.MIN_VALUE;
			            }
		            }
	            }
            	// ret[1] still at -1 means the book was not moved to the history shelf, so it gets
            	// shelfId. ret[0] changes only when no shelf was passed in.
            	if(ret[1] == -1) {
		            if (defaultShelf == Integer.MIN_VALUE || defaultShelf == -1)
			            ret[0] = shelfId;
		            values.put("bookshelf_id", shelfId);
	            }
            	values.put("file_type", view.position);
            	values.put("file_path", view.text);
            	values.put("book_name", meta.bookName);
            	values.put("mapsize", view.description);
            	values.put("read_percentage", view.score);
            	values.put("chapter_count", total);
	            values.put("current_chapter", view.count);
            	values.put("onlinetype", online_type);
                values.put("colorful_cover", RandomColorfulCover());
            	values.put("bid", String.valueOf(meta.bid));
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
            	recordId = BooksDatabase.getInstance(MyApplication.getInstance()).insert("Books", values);
            }
            else {	//更新
            	ContentValues values = new ContentValues();
	            // Type 4 is swapped for the stored type only when autoremove is on. Otherwise
	            // file_type is left unchanged below.
	            if(GetBoolean("autoremove", true)) {
		            if(view.position == 4)
			            view.position = dbType;
		            int dbBooshelf = (int) ret[0];
		            // Moving to the history shelf needs view.enabled here, while the early return
		            // above depends on view.selected.
		            if(view.enabled && view.score > 99.999 && dbBooshelf != Integer.MIN_VALUE && view.position != 5) {
			            view.score = 0;
			            if(Config.AddBookshelfForHistory("\u5386\u53f2\u9605\u8bfb") == 0) {
				            values.put("bookshelf_id", Integer.MIN_VALUE);
				            ret[1] = Integer.MIN_VALUE;
			            }
		            }
	            }
            	values.put("file_path", view.text);
            	values.put("book_name", meta.bookName);
              	if(view.position != 4)
              		values.put("file_type", view.position);
                Time now = new Time();
                now.setToNow();
                // last_read is written only on update, as local time to the second.
                values.put("last_read", now.format("%Y-%m-%d %H:%M:%S"));
            	values.put("read_percentage", view.score);
            	values.put("chapter_count", total);
	            values.put("current_chapter", view.count);
	            // With view.visible, the metadata and cover from meta overwrite the stored ones
	            // and cover_type becomes 1. Setting dbCover here means the empty-cover fallback
	            // below applies only when meta.coverUrl is empty.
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
    	long[] ret = new long[]{-10L, -1L, -1L};
        int defaultShelf = -1;
        Object remoteid = null;
        long uniform_id = -1;
        int total = -1;
        int online_type = 0;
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
	        // For types other than 4 and 5, any stored path that ends in the same file name counts
	        // as this book, even in another folder. Types 4 and 5 match on the parent-directory
	        // prefix instead. Only the first matching row is used.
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
            	// When the record exists and visible is false, the method returns the stored shelf
            	// and id and writes nothing.
            	if(!visible) {
            		cursor.close();
            		return ret;
            	}
            }
            cursor.close();
            
            if(!exist){
            	int shelfId = defaultShelf;
            	// A default of -1 or Integer.MIN_VALUE means no shelf was chosen. The book then
            	// goes to shelf 0 if that shelf exists, and to Integer.MAX_VALUE otherwise.
            	if(defaultShelf == -1 || defaultShelf == Integer.MIN_VALUE) {
            		cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id FROM BookShelves WHERE id = 0", null);
            		if(cursor.moveToNext())
            			shelfId = 0;
            		else
            			shelfId = Integer.MAX_VALUE;
            		cursor.close();
            	}
              	ContentValues values = new ContentValues();
                // A ratio above 99.999 counts as finished. With the "autoremove" preference on
                // (default true) and selected set, progress resets to 0. If AddBookshelfForHistory
                // returns 0, the row goes to shelf Integer.MIN_VALUE and ret[1] records that.
                if(ratio > 99.999 && GetBoolean("autoremove", true) && selected) {
                	ratio = 0;
                	if(Config.AddBookshelfForHistory("\u5386\u53f2\u9605\u8bfb") == 0) {
                		values.put("bookshelf_id", Integer.MIN_VALUE);
                		ret[1] = Integer.MIN_VALUE;
                	}
                }
                // Only books not moved to the history shelf get the normal shelf. ret[0] is filled
                // only when the caller passed no shelf; with an explicit shelf it stays -10.
                if(ret[1] == -1) {
		            if (defaultShelf == Integer.MIN_VALUE || defaultShelf == -1)
			            ret[0] = defaultShelf = shelfId;
		            values.put("bookshelf_id", defaultShelf);
	            }
              	values.put("file_type", type);
              	values.put("file_path", path);
              	values.put("book_name", title);
              	values.put("mapsize", size);
              	values.put("read_percentage", ratio);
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
            		// Type 4 is replaced by the stored file_type, but only inside the autoremove
            		// branch. With autoremove off, type stays 4 and file_type is not rewritten.
            		if(type == 4)
            			type = ntype;
            		int dbBooshelf = (int) ret[0];
            		// A book already on shelf Integer.MIN_VALUE is not moved again, and type 5 is
            		// never moved.
            		if(selected && ratio > 99.999 && dbBooshelf != Integer.MIN_VALUE && type != 5) {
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
            	// Unlike the insert path, which stores -1 when no count is given, an update keeps
            	// the stored chapter_count unless a positive count is passed.
            	if(total > 0)
            		values.put("chapter_count", total);
                // The stored cover is kept. A cover is only written when the stored one is empty,
                // taking the caller's cover first and then a cover found next to the file.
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
	 * readttf.json holds a JSON array of {name, path} objects. When the file is missing, the array
	 * is seeded with a first entry whose path is empty. A path already present (ignoring case)
	 * returns true without writing. The method returns false only on a JSON error.
	 */
	public static boolean AddReadTtfs(String name, String path) {
		boolean ret = true;
		String data = ReadText(MyApplication.getInstance(), "readttf.json");
		JsonArray2 array = null;
		try {
			if(data != null) {
				array = new JsonArray2(data);
				int size = array.length();
				for(int i = 0; i < size; i++) {
					JsonObject2 node = array.getObject(i);
					if(node.getString("path").equalsIgnoreCase(path)) {
						Logger.logWithCaller("ttf is already exist");
						return true;
					}
				}
			}
			else {
				array = new JsonArray2();
				JsonObject2 node = new JsonObject2();
				node.put("name", (Object) "\u9ed8\u8ba4");
				node.put("path", (Object) "");
				array.put(node);
			}
			JsonObject2 node = new JsonObject2();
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
	public static void AddWelfareBooks(WelfareBookGroup group) {
		try {
			// The table is emptied before the null check, so a null or empty group leaves
			// WelfareBooks empty. Exceptions are only printed, and the delete may already have
			// run.
			BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM WelfareBooks");
			if(group != null && group.books != null && group.books.size() > 0) {
				List<ContentValues> allvalues = new ArrayList<>();
				for(int i = 0; i < group.books.size(); i++) {
					BookMeta.MWelfareBookInfo wbm = group.books.get(i);
					ContentValues values = new ContentValues();
					values.put("welfare_title", group.groupName);
					values.put("bid", wbm.bid);
					values.put("book_name", wbm.bookName);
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
				// Row ids are matched to books by index. On success each book gets its id and its
				// contents are dropped. If the result count differs, the caller's list is cleared
				// instead.
				if(results != null && results.size() == group.books.size()) {
					for(int i=0; i <group.books.size(); i++) {
						BookMeta.MWelfareBookInfo wbm = group.books.get(i);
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
	 * Matches file names under files/skins ignoring case. A missing folder gives false.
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
     * Returns the number of rows queued. An exception makes it 0 even if some rows were inserted,
     * and an empty vector returns 0 at once. The shelf id is stored as given.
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
            		// Adding the name to the set means a file repeated within the batch is
            		// inserted once.
            		filepaths.add(extraname);
            		int _type = FileUtils.getBookFormat(extraname);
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
    public static void BatchAddReadTtfs(List<Map<String, Object>> ttfs) {
    	JsonArray2 array = null;
    	String data = ReadText(MyApplication.getInstance(), "readttf.json");
		try {
			if(data == null) {
				array = new JsonArray2();
				JsonObject2 node = new JsonObject2();
				node.put("name", (Object) "\u9ed8\u8ba4");
				node.put("path", (Object) "");
				array.put(node);
			}
			else
				array = new JsonArray2(data);
			// The size is read before the loop, so each new font is checked only against entries
			// that existed before this call.
			int array_size = array.length();
			for(Map<String, Object> map : ttfs) {
				boolean exist = false;
				for(int i = 0; i < array_size; i++) {
					JsonObject2 node = array.getObject(i);
					if(node.getString("path").equalsIgnoreCase((String)map.get("path"))) {
						Logger.logWithCaller("ttf is already exist");
						exist = true;
						break;
					}
				}
				if(!exist) {
					JsonObject2 node = new JsonObject2();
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
    public static void CacheReadRecord(long uniform_id, String name, String iCategory, String iStatus, int iComplete) {
    	try {
    		CursorWrapper cursor;
    		// Without a positive Baidu uid, only rows with uid -1 are matched. With one, the row
    		// must also have that uid and source 'baidu'.
    		if(FileSynHelper.getInstance().getBaiduUid() <= 0)
    			cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, complete FROM ReadRecordCache WHERE unique_id = " + uniform_id + " AND uid = -1", null);
    		else
        		cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, complete FROM ReadRecordCache WHERE unique_id = " + uniform_id + " AND uid = " + FileSynHelper.getInstance().getBaiduUid() + " AND source = 'baidu'", null);
    		if(cursor.moveToNext()) {
    			long recordId = cursor.getLong(0);
    			// Once complete is 1 it stays 1, whatever iComplete says.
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
                // A row inserted without a Baidu uid gets no uid or source value from this code.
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
	public static void CacheReadTime(String start, String end) {
		try {
			ContentValues values = new ContentValues();
			values.put("begin_time", start);
			values.put("end_time", end);
            // Times are tagged with the Baidu uid and source only when a positive uid is present.
            if(FileSynHelper.getInstance().getBaiduUid() > 0) {
                values.put("uid", FileSynHelper.getInstance().getBaiduUid());
                values.put("source", "baidu");
            }
			BooksDatabase.getInstance(MyApplication.getInstance()).insert("ReadTimeCache", values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void CacheTaskRecord(PointsTask task) {
		try {
			ContentValues values = new ContentValues();
			// Only String, Long and Integer values are copied. Any other type is dropped without
			// notice. replace writes the row whether or not a conflicting row exists.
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
    public static void ClearPreferenceAll(boolean bClear) {
    	if(bClear) {
	    	SharedPreferences.Editor editor = gGlobalPref.edit();
	    	editor.clear();
	    	editor.commit();
    	}
    	// The preferences are re-fetched even when nothing is cleared. commit writes synchronously
    	// before this line.
    	gGlobalPref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getApplicationContext());
    }
}
