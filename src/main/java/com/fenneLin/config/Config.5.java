package com.fenneLin.config;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta.MWelfareBookInfo;
import com.fenneLin.bookstore.WelfareBookGroup;
import com.fenneLin.entity.PointsTask;
import com.fenneLin.json.JsonArray2;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.util.StorageDisplay;

import app.strings.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers over the default SharedPreferences, the app database and the app's private files.
 * Most methods log failures and return null, false or default values instead of throwing.
 */
public class Config {
    /**
     * Set when the class is first loaded, so MyApplication.getInstance() must already return the
     * application by the time Config is first used.
     */
    public static SharedPreferences gGlobalPref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()
            .getApplicationContext());

    /**
     * Builds a JSON array string from ReadRecordCache. A negative limit reads every row; otherwise
     * it reads the first limit rows by id. Returns null when no rows match (including limit 0) or
     * on any exception.
     */
    public static String GetReadRecord(int limit) {
        String str = null;
        try {
            BooksDatabase.CursorWrapper cursor;
            if (limit < 0) {
                cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT uid, source, book_name, category, status, complete FROM ReadRecordCache", null);
            } else {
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
                    // Only rows with uid > 0 get "uid" and "source". The trailing comma lets
                    // "bookname" follow either way, e.g. {"uid":5,"source":"x","bookname":...} or
                    // {"bookname":...}.
                    if (uid > 0) {
                        sbSubstr.append("\"uid\":" + uid);
                        sbSubstr.append(",\"source\":\"" + cursor.optString(1, "") + "\"");
                        sbSubstr.append(",");
                    }
                    sbSubstr.append("\"bookname\":\"" + cursor.optString(2, "") + "\"");
                    sbSubstr.append(",\"category\":\"" + cursor.optString(3, "") + "\"");
                    sbSubstr.append(",\"status\":\"" + cursor.optString(4, "") + "\"");
                    // "state" comes from the complete column and is written as a bare number,
                    // while "status" is quoted.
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
     * Returns the usable reading themes. Files that already contain the "version_7" marker are
     * used as they are; others are migrated first. Returns null for an empty array or on a JSON
     * error.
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
                JsonArray2 jsObj = new JsonArray2(readtheme);
                if (jsObj.length() > 0) {
                    // Only indices 0..length-8 are checked, so the last seven entries are never
                    // removed. Going downward keeps the indices not yet visited valid after each
                    // remove. For example, with 10 entries this checks 2, 1, 0. An entry without
                    // "sys" counts as built-in.
                    for (i = jsObj.length() - 8; i >= 0; i--) {
                        if (jsObj.optJsonObject(i).optBoolean("sys", true)) jsObj.remove(i);
                    }
                    // This is the position just before the last seven. With fewer than seven
                    // entries left it is negative, and the defaults from InitReadTheme are used
                    // without writing the file.
                    int targetIndex = jsObj.length() - 7;
                    if (targetIndex >= 0) {
                        JsonArray2 defaultThemeStyleItems = new JsonArray2(InitReadTheme());
                        // Only the default entries before their own last seven are taken, and
                        // every one is put at the same targetIndex.
                        for (i = defaultThemeStyleItems.length() - 8; i >= 0; i--) jsObj.put(targetIndex, defaultThemeStyleItems.optJsonObject(i));
                        filterStr = jsObj.toString();
                    } else {
                        filterStr = null;
                    }
                } else {
                    filterStr = null;
                }
                // The file is rewritten only when migration produced text. In the fallback cases
                // the stored file stays as it was.
                if (filterStr != null && filterStr.length() > 0) {
                    WriteText(MyApplication.getInstance(), "readtheme.json", filterStr);
                }
            }
            if (filterStr == null) filterStr = InitReadTheme();
            JsonArray2 jsObj = new JsonArray2(filterStr);
            // An empty array gives null, not an empty list.
            if (jsObj.length() <= 0) return null;
            List<Map<String, Object>> themes = new ArrayList();
            for (int i = 0; i < jsObj.length(); i++) {
                JsonObject2 jsTheme = jsObj.optJsonObject(i);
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
                        // 47 is '/'. A bgimage containing a slash is a file path; otherwise it is
                        // a drawable resource name, and getIdentifier returning 0 means there is
                        // no such drawable.
                        if (filterStr.indexOf(47) != -1) {
                            // A missing image file is still kept when the theme name starts with
                            // "自定义".
                            if (!new File(filterStr).exists() && !jsTheme.optString("name", "").startsWith("自定义")) {
                                continue;
                            }
                        } else if (MyApplication.getInstance().getResources().getIdentifier(filterStr, "drawable", MyApplication.packageName) == 0) {
                            continue;
                        }
                        // filterStr is reused to hold the image name; the theme JSON was already
                        // parsed from it above, so this does not affect the list being read.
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
     * Same shape and limit rules as GetReadRecord, for ReadTimeCache. The begin and end times are
     * written as quoted strings.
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
     * Returns the font list from readttf.json. When the file is missing, a one-entry list with
     * "默认字体" and an empty path is written first. Returns null for an empty array or on a JSON
     * error.
     */
    public static List<Map<String, Object>> GetReadTtfs() {
        String readttf = ReadText(MyApplication.getInstance(), "readttf.json");
        try {
            JsonArray2 jsObj;
            if (readttf == null) {
                jsObj = new JsonArray2();
                JsonObject2 jsTtf = new JsonObject2();
                jsTtf.put("name", (Object) "默认字体");
                jsTtf.put("path", (Object) "");
                jsObj.put(jsTtf);
                WriteText(MyApplication.getInstance(), "readttf.json", jsObj.toString());
            } else {
                jsObj = new JsonArray2(readttf);
            }
            if (jsObj.length() <= 0) return null;
            boolean changed = false;
            List<Map<String, Object>> ttfs = new ArrayList();
            for (int i = 0; i < jsObj.length(); i++) {
                JsonObject2 jsTtf = jsObj.optJsonObject(i);
                if (jsTtf != null) {
                    Map<String, Object> h = new HashMap();
                    String name = jsTtf.getString("name");
                    // Entries still named "默认" are renamed in memory, and the file is saved once
                    // after the loop.
                    if (name.equalsIgnoreCase("默认")) {
                        changed = true;
                        jsTtf.put("name", (Object) "默认字体");
                        name = "默认字体";
                    }
                    h.put("name", name);
                    h.put("path", jsTtf.getString("path"));
                    // Every entry read from this file gets type 0.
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
     * Looks up the newest TaskCache row (highest id) matching every key/value in task.iParamsMap.
     * Keys go into the SQL text as column names, so each must be a TaskCache column. Values are
     * bound as strings in the same iteration order as the placeholders.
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
            // On a match, task.iId and map entries are overwritten. The map is changed only after
            // the keySet loop has ended. Columns read as null leave any existing map entry
            // untouched.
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
     * Loads reading style presets from themestyle.json. When the file is missing or blank, it is
     * first created from the asset that matches the screen density. Any parse failure returns
     * PrepareDefaultThemeStyleItems().
     */
    public static List<ThemeStyleItem> GetThemeStyleItems() {
        InputStream inputStream = null;
        FileOutputStream fout = null;
        String strjson = ReadText(MyApplication.getInstance(), "themestyle.json");
        try {
            // No saved style file yet: copy the density-specific asset
            if (strjson == null || strjson.trim().length() <= 0) {
                String fileName;
                // Android density values: 120 and 160 use the mdpi asset, 213 and 240 use hdpi,
                // 320 uses xhdpi. Every other value, higher or lower, falls to xxhdpi.
                switch (StorageDisplay.getDisplayMetrics2().densityDpi) {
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
                // The whole asset is taken as available() bytes. When that is 0, nothing is
                // written, strjson stays blank and the defaults are returned below.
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
                    // Decodes with the platform default charset, which is UTF-8 on Android.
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
            // Reached with strjson still null or blank when the asset copy failed.
            if (strjson != null) {
                if (strjson.trim().length() > 0) {
                    JsonArray2 themes = new JsonObject2(strjson).optJsonArray("themes");
                    if (themes == null || themes.length() <= 0) return PrepareDefaultThemeStyleItems();
                    List<ThemeStyleItem> items = new ArrayList();
                    for (int i = 0; i < themes.length(); i++) {
                        ThemeStyleItem themeStyleItem = new ThemeStyleItem();
                        // A null entry or any throw here is caught below, and the whole result
                        // becomes the defaults rather than the items parsed so far.
                        JsonObject2 js = themes.optJsonObject(i);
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
                        // GenerateDefaultParam must return an Integer for these keys; any other
                        // type throws and leads to the default list.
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
     * Reads "<filePath>_blocks.json" as a list of {pos (long), len (int)}. Returns null for a
     * blank file, a missing or empty "blocks" array, or any bad entry.
     */
    public static List<Map<String, Object>> GetTxtBlocks(String filePath) {
        String readBlock = ReadText(MyApplication.getInstance(), new StringBuilder(String.valueOf(filePath)).append("_blocks.json").toString());
        if (!StringUtils.isBlank(readBlock)) {
            try {
                JsonArray2 blocks = new JsonObject2(readBlock).optJsonArray("blocks");
                if (blocks != null && blocks.length() > 0) {
                    List<Map<String, Object>> blocksList = new ArrayList();
                    for (int i = 0; i < blocks.length(); i++) {
                        JsonObject2 jso = blocks.getJsonObject(i);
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
     * filePath must contain '.' (46), since the part after the last dot is replaced by the
     * contents suffix, e.g. "book.txt" gives "book" + "_c1o2n3tent_v2.json". Without a dot,
     * substring throws outside the try. bpos is optional {pos, offset}; on return bpos[0] holds
     * the table-of-contents index at or before that position.
     */
    public static List<Map<String, Object>> GetTxtContents(String filePath, int[] bpos) {
        String content = ReadText(MyApplication.getInstance(), new StringBuilder(String.valueOf(filePath.substring(0, filePath.lastIndexOf(46)))).append("_c1o2n3tent_v2.json").toString());
        if (content == null) {
            return null;
        }
        try {
            JsonArray2 toc = new JsonObject2(content).optJsonArray("contents");
            if (toc == null) {
                return null;
            }
            List<Map<String, Object>> tocList = new ArrayList();
            int len = toc.length();
            int index = -1;
            int i = 0;
            while (i < len) {
                JsonObject2 jso = toc.optJsonObject(i);
                if (jso != null) {
                    Map<String, Object> map = new HashMap();
                    double dPercent = jso.getDouble("percent");
                    // Rounding mode 4 is ROUND_HALF_UP, so a percent of 3.5 shows as "[3.50%]".
                    map.put("percent", "[" + new BigDecimal(dPercent).setScale(2, 4).toString() + "%]");
                    map.put("name", jso.getString("name"));
                    int pos = jso.getInt("pos");
                    int offset = jso.getInt("offset");
                    // index is set at the first entry lying after the reading position. With
                    // entries at pos 0, 100 and 200 (offset 0) and bpos {150, 0}, the entry at 200
                    // is first, so index is 1. An entry exactly at the position counts as before
                    // it.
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
                    // A position past every entry selects the last one.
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
     * Returns the contents column of the WelfareBooks row with this id. Returns null when there is
     * no row, the column is null, or on any exception.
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
     * Always returns a group. For an empty table, books stays null and groupName is unset. After
     * an exception, the books read so far are kept and groupName is not set.
     */
    public static WelfareBookGroup GetWelfareBooks() {
        String title = null;
        WelfareBookGroup wbg = new WelfareBookGroup();
        try {
            BooksDatabase.CursorWrapper cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT * FROM WelfareBooks", null);
            if (cursor.getCount() > 0) {
                wbg.books = new ArrayList();
                while (cursor.moveToNext()) {
                    // The group name comes from the first row only, defaulting to "每日福利".
                    if (title == null) title = cursor.optString(cursor.getColumnIndex("welfare_title"), "每日福利");
                    MWelfareBookInfo welfareBook = new MWelfareBookInfo();
                    welfareBook.id = cursor.getLong(cursor.getColumnIndex("id"));
                    welfareBook.bookId = cursor.getLong(cursor.getColumnIndex("bid"));
                    welfareBook.bookName = cursor.optString(cursor.getColumnIndex("book_name"), "");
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
                    // Missing values default to uniformId 0, bookstore 1 and format "txt".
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
}
