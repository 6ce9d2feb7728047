package com.fenneLin.config;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.json.JsonArray2;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.Logger;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class Config {
    
    /**
     * Builds the built-in reading themes as a JSON array, saves it to readtheme.json and returns
     * the same text. Entries with usebgcolor false name a bgimage, and entries with usebgcolor
     * true carry a bgcolor instead.
     */
    private static String InitReadTheme() {
        StringBuilder readtheme = new StringBuilder();
        // Colors go in as packed ARGB ints written in decimal. For example, Color.argb(255, 0x1a,
        // 0x1a, 0x1a) is 0xFF1A1A1A, which is -15066598 because full alpha sets the sign bit. Only
        // the first entry carries version_7.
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
    
    private static void MigrateBookShelves() {
        try {
            String jsonstr = ReadText(MyApplication.getInstance(),  "bookshelfitems.json");
            if (jsonstr != null) {
                List<ContentValues> vallist = new ArrayList<>();
                
                JsonArray2 ja = new JsonArray2(jsonstr);
                for (int i = 0; i < ja.length(); i++) {
                    JsonObject2 jo = ja.optObject(i);
                    if (jo == null) {
                        continue;
                    }
                    ContentValues val = new ContentValues();
                    val.put("id", jo.optInt("id", 0));
                    val.put("name", jo.optString("name"));
                    val.put("visible", jo.optBoolean("visible", true) ? 1 : 0);
                    // idx is the array position and is counted before null entries are skipped, so
                    // skipped entries leave gaps in idx. MoveBookshelfByIndx renumbers them as
                    // 0..n-1.
                    val.put("idx", i);
                    vallist.add(val);
                }
                BooksDatabase.getInstance(MyApplication.getInstance()).batchInsert("BookShelves", vallist);
            }
            // This runs even when the file was absent. Any exception above jumps past it, so the
            // JSON file stays on disk.
            DeleteFile("bookshelfitems.json");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private static void MigrateBooks() {
        try {
            String jsonstr = ReadText(MyApplication.getInstance(),  "lastreadinfo.json");
            if (jsonstr != null) {
                List<ContentValues> vallist = new ArrayList<>();
                
                JsonArray2 ja = new JsonArray2(jsonstr);
                // Rows are inserted from the last array element to the first, so insertion order
                // is the reverse of the file's order.
                for (int i = ja.length() - 1; i >= 0; i--) {
                    JsonObject2 jo = ja.getObject(i);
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
                    // The fallback is passed as an argument, so RandomColorfulCover() runs for
                    // every book even when colorfulcover is present.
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
            // As with the shelves, an exception anywhere above skips this delete and keeps the
            // file.
            DeleteFile("lastreadinfo.json");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private static void MigrateBookMarks() {
        try {
            File[] files = MyApplication.getInstance().getFilesDir().listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().matches("[0-9]+_.+_bookmarks.json");
                }
            });
            // listFiles returns null when the directory cannot be read. Both that case and having
            // no matching files end here with nothing inserted.
            if (files == null || files.length <= 0) {
                return;
            }
            List<ContentValues> vallist = new ArrayList<ContentValues>();
            for (File file : files) {
                String fname = file.getName();
                // 从书签文件名中取出书名和扩展名，用来匹配书籍的文件路径
                int lastdotndx = fname.lastIndexOf('.');
                // Offsets are found from the last dot backwards. fileext is the text between the
                // final underscore and that dot, and filename is everything before the underscore
                // preceding it.
                int bookmarkndx = fname.lastIndexOf('_', lastdotndx);
                String fileext = fname.substring(bookmarkndx+1, lastdotndx);
                String filename = fname.substring(0, fname.lastIndexOf('_', bookmarkndx-1));
                // Single quotes are doubled so the names stay inside the SQL string literal. The
                // pattern matches any file_path that contains a separator followed by filename and
                // ends in fileext.
                BooksDatabase.CursorWrapper csr = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id FROM Books WHERE file_path LIKE '%" + File.separator + filename.replace("'", "''") + "%" + fileext.replace("'", "''") + "'", null);
                // If no book matches, book_id stays -1 and the rows are still inserted.
                long bookid = -1L;
                if (csr.moveToNext()) {
                    bookid = csr.getLong(0);
                }
                csr.close();
                String jsonstr = ReadText(MyApplication.getInstance(), fname);
                if (jsonstr != null) {
                    JsonObject2 rootobj = new JsonObject2(jsonstr);
                    JsonObject2 rinfo = rootobj.optObject("lastreadinfo");
                    if (rinfo != null) {
                        ContentValues rval = new ContentValues();
                        rval.put("book_id", bookid);
                        rval.put("percent", rinfo.optDouble("percent", 0.0));
                        rval.put("pos", rinfo.optInt("pos"));
                        rval.put("offset", rinfo.optInt("offset"));
                        rval.put("target_encode", rinfo.optInt("targetencode", 0));
                        rval.put("content_pattern", rinfo.optInt("contentpattern", 0));
                        rval.put("remove_err_break", rinfo.optBoolean("removeerrbreak", false));
                        // BookMarks holds both kinds of row: the reading position, flagged
                        // last_read true, and user bookmarks, flagged false.
                        rval.put("last_read", true);
                        vallist.add(rval);
                    }
                    
                    JsonArray2 bmarray = rootobj.optArray("bookmark");
                    if (bmarray != null && bmarray.length() > 0) {
                        for (int i = 0; i < bmarray.length(); i++) {
                            JsonObject2 bmobj = bmarray.getObject(i);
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
                DeleteFile(fname);
            }
            
            // All files are written with one batch insert, after every file has been read and
            // deleted.
            BooksDatabase.getInstance(MyApplication.getInstance()).batchInsert("BookMarks", vallist);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private static void MigrateWelfareBooks() {
        try {
            String jsonstr = ReadText(MyApplication.getInstance(), "welfarebooks.json");
            if (jsonstr != null) {
                List<ContentValues> vals = new ArrayList<>();
                
                JsonObject2 rootobj = new JsonObject2(jsonstr);
                int version = rootobj.optInt("version", 0);
                String title = rootobj.optString("name", "");
                JsonArray2 bookarray = rootobj.optArray("contents");
                // A missing or empty contents array inserts nothing, but the file is still deleted
                // below.
                if (bookarray != null && bookarray.length() > 0) {
                    for (int i = 0; i < bookarray.length(); i++) {
                        JsonObject2 jo = bookarray.getObject(i);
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
     * Everything runs in one transaction. Any exception skips setTransactionSuccessful, and
     * endTransaction then rolls back every insert and table delete made here.
     */
    public static void MigrateToDB(boolean force) {
        long start = System.currentTimeMillis();
        SQLiteDatabase db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
        db.beginTransaction();
        try{
            // With force, the four tables are emptied so the reimport does not stack on existing
            // rows. BookRemarks is cleared but not refilled here.
            if(force){
                db.execSQL("DELETE FROM BookShelves");
                db.execSQL("DELETE FROM Books");
                db.execSQL("DELETE FROM BookMarks");
                db.execSQL("DELETE FROM BookRemarks");
            }
            // One ContentValues object is reused for every insert and cleared after each one, so
            // keys from one table never reach the next insert.
            ContentValues val = new ContentValues();
            //bookshelves table
            String jsonstrs = ReadText(MyApplication.getInstance(),  "bookshelfitems.json");
            if (jsonstrs != null){
                JsonArray2 ja = new JsonArray2(jsonstrs);
                for (int i = 0; i < ja.length(); i++) {
                    JsonObject2 jo = ja.optObject(i);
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
            DeleteFile("bookshelfitems.json");
            //books table
            jsonstrs = ReadText(MyApplication.getInstance(),  "lastreadinfo.json");
            if(jsonstrs != null){
                JsonArray2 ja = new JsonArray2(jsonstrs);
                for (int i = ja.length() - 1; i >= 0; i--) {
                    JsonObject2 jo = ja.getObject(i);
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
                    // insert returns the new row id, or -1 on failure. That value becomes book_id
                    // for all of this book's bookmark rows.
                    long bookid = db.insert("Books",null,val);
                    val.clear();
                    // Here the bookmark file is located from the book's own file_name, rather than
                    // by matching bookmark file names against Books.
                    String bookmarkinfoname = CommonUtils.getBookmarkFileName(file_name);
                    String bminfostr = ReadText(MyApplication.getInstance(), bookmarkinfoname);
                    if (bminfostr != null) {
                        JsonObject2 rootobj = new JsonObject2(bminfostr);
                        JsonObject2 rinfo = rootobj.optObject("lastreadinfo");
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

                        JsonArray2 bmarray = rootobj.optArray("bookmark");
                        if (bmarray != null && bmarray.length() > 0) {
                            for (int j = 0; j < bmarray.length(); j++) {
                                JsonObject2 bmobj = bmarray.getObject(j);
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
                        DeleteFile(bookmarkinfoname);
                    }
                }
            }
            DeleteFile("lastreadinfo.json");
            // When force is set, WelfareBooks is neither cleared nor reloaded, so its existing
            // rows stay as they are.
            if (!force){
                //WelfareBooks
                jsonstrs = ReadText(MyApplication.getInstance(), "welfarebooks.json");
                if(jsonstrs != null){
                    JsonObject2 rootobj = new JsonObject2(jsonstrs);
                    int version = rootobj.optInt("version",0);
                    String title = rootobj.optString("name", "");
                    JsonArray2 ja = rootobj.optArray("contents");
                    if (ja != null && ja.length() > 0){
                        JsonObject2 jo = null;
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
                DeleteFile("welfarebooks.json");
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.endTransaction();
        }
        // The elapsed milliseconds are logged even for runs that rolled back.
        Logger.logWithCaller(">>>>>>>>>>>MigrateToDB cost = " + (System.currentTimeMillis() - start));
    }
    
    // Integer.MIN_VALUE 名字已被其他书架使用 -1 异常 0 其他情况
    public static int ModifyBookshelfName(int id, String name) {
        try {
            // Doubling single quotes keeps the name inside the SQL literal.
            String sqlname = name == null ? null : name.replace("'", "''");
            BooksDatabase.CursorWrapper csr = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, name FROM BookShelves WHERE name = '" + sqlname + "'", null);
            // Only the first shelf with this name is checked. If it is the shelf being renamed,
            // nothing is written and 0 is returned.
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
                // This is reached only when no shelf holds the name yet.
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
     * Returns true whenever the statement runs without an exception, even if no shelf has this id.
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
     * Swaps the shelf at display position indx with its neighbour below (tobottom) or above, then
     * rewrites idx for every shelf as 0..n-1. Returns 0 if the moved shelf is visible, 1 if it is
     * hidden, and -1 when nothing moved or on error.
     */
    public static int MoveBookshelfByIndx(int indx, boolean tobottom) {
        try {
            List<Integer> idlist = new ArrayList<Integer>();
            BooksDatabase.CursorWrapper csr = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, visible FROM BookShelves ORDER BY idx", null);
            int vis = 1;
            while (csr.moveToNext()) {
                idlist.add(csr.getInt(0));
                // Records the visibility of the row at position indx. vis stays 1 if indx is
                // outside the list.
                if (indx == idlist.size() - 1) {
                    vis = csr.getInt(1);
                }
            }
            csr.close();
            boolean changed = false;
            // An indx outside the list either fails these bounds checks or makes remove throw, and
            // both paths end in -1.
            if (tobottom) {
                if (indx < idlist.size() - 1) {
                    // For example, ids [5, 7, 9] with indx 1 and tobottom become [5, 9, 7], stored
                    // with idx 0, 1, 2.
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
                    // Every shelf is rewritten, not just the two that swapped, which also closes
                    // any gaps left in idx by the migration.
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
}
