/*
 * Keeps two local database caches for statistics: ChapterClickCache rows written by
 * insertClickCache, and UserCreditsCache text rows that are read and cleared here. The two getters
 * turn every row of their table into a JSON array string for upload, returning null when the table
 * is empty or the read fails. Every method prints and swallows database errors instead of
 * throwing.
 */
package com.fenneLin.stats;

import android.content.ContentValues;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.BooksDatabase.CursorWrapper;

public final class DownloadStats {

    /**
     * 清除积分缓存
     */
    public static void clearCreditCache() {
        // Removes every cached credit record; Analytics.onComplete calls it once the server has
        // answered a report with success or code 1.
        try {
            BooksDatabase db = BooksDatabase.getInstance(MyApplication.getInstance());
            db.execSQL("DELETE FROM UserCreditsCache");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取所有积分缓存
     */
    public static String getCreditCacheJson() {
        String result = null;
        try {
            BooksDatabase db = BooksDatabase.getInstance(MyApplication.getInstance());
            CursorWrapper cursor = db.query("SELECT text FROM UserCreditsCache", null);
            StringBuilder sb = null;
            // An empty table leaves sb null, so the method returns null rather than "[]"; each
            // text is wrapped in quotes, e.g. rows a and b give ["a","b"].
            if (cursor.getCount() > 0) {
                sb = new StringBuilder();
                sb.append("[");
                boolean first = true;
                while (cursor.moveToNext()) {
                    if (!first) sb.append(",");
                    sb.append("\"").append(cursor.optString(0, "")).append("\"");
                    first = false;
                }
                sb.append("]");
            }
            result = sb != null ? sb.toString() : null;
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one after rows were read, yields null, which the callers
            // treat like an empty cache.
            result = null;
        }
        return result;
    }

    /**
     * 读取所有的缓存记录
     */
    public static String getClickCacheJson() {
        String result = null;
        try {
            BooksDatabase db = BooksDatabase.getInstance(MyApplication.getInstance());
            CursorWrapper cursor = db.query("SELECT bid, freetype, chapterId, username FROM ChapterClickCache", null);
            StringBuilder sb = null;
            if (cursor.getCount() > 0) {
                sb = new StringBuilder();
                sb.append("[");
                boolean first = true;
                while (cursor.moveToNext()) {
                    if (!first) sb.append(",");
                    sb.append("{");
                    // freetype is exported under the key "type"; e.g. row (12, 1, 305, "u")
                    // becomes {"bid":12,"type":1,"chapterId":305,"username":"u"}.
                    sb.append("\"bid\":").append(cursor.getInt(0));
                    sb.append(",\"type\":").append(cursor.getInt(1));
                    sb.append(",\"chapterId\":").append(cursor.getInt(2));
                    sb.append(",\"username\":\"").append(cursor.optString(3, "")).append("\"");
                    sb.append("}");
                    first = false;
                }
                sb.append("]");
            }
            result = sb != null ? sb.toString() : null;
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 插入缓存记录
     */
    public static void insertClickCache(int bid, int type, int chapterId, String username) {
        try {
            ContentValues values = new ContentValues();
            values.put("bid", bid);
            // The type argument is stored in the freetype column, which getClickCacheJson reads
            // back as "type".
            values.put("freetype", type);
            values.put("chapterId", chapterId);
            values.put("username", username);
            BooksDatabase db = BooksDatabase.getInstance(MyApplication.getInstance());
            db.insert("ChapterClickCache", values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
