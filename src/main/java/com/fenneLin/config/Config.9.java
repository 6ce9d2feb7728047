package com.fenneLin.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenneLin.application.MyApplication;
import com.fenneLin.json.JsonArray2;
import com.fenneLin.util.PathHelper;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Config {
	private static Random gRandom;
	public static SharedPreferences gGlobalPref;

	static {
		gGlobalPref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getApplicationContext());
		gRandom = new Random(System.currentTimeMillis());
	}

	/**
	 * commit() writes synchronously and its result is ignored. The same applies to the other Put
	 * and Remove methods.
	 */
	public static void PutString(String name, String value){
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

	public static void RemoveString(String[] keys) {
		if (keys == null) {
			return ;
		}
		// All keys are removed in a single commit. A null array does nothing.
		SharedPreferences.Editor edt = gGlobalPref.edit();
		for(String k : keys) {
			edt.remove(k);
		}
		edt.commit();
	}

	public static int RandomColorfulCover(){
		return gRandom.nextInt(9);
	}

	public static String ReadText(Context ctx, String file) {
		FileInputStream i = null;
		try {
			i = ctx.openFileInput(file);
			// The buffer is sized from available(). An empty file returns null, not "". Bytes are
			// decoded with the platform default charset.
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
	 * Builds one shelf row from the cursor. Every key gets a default when its column is absent,
	 * except "intro", which is left out entirely, and "content", which is added only when onread
	 * is true.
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
				// Types 4 and 5 are named after their parent folder. All other types use the
				// file's base name.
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
		// Rounded half-up to two places and then formatted by type. For example, 12.3 with chapter
		// 3 of 40 becomes "12.30%  [3/40章]". With no current chapter it becomes "12.30%  [40章]".
		// Other types show "12.30%  [mapsize]".
		BigDecimal bg = new BigDecimal(read_percentage).setScale(2,BigDecimal.ROUND_HALF_UP);
	    // These two icons are the ones set for file_type 5 and 4.
	    if(icon==2130837859||icon==2130837861)
	    {	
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
		// A missing column gets a random cover index from 0 to 8.
		m.put("colorfulcover", c.optInt(c.getColumnIndex("colorful_cover"), RandomColorfulCover()));
		int cate=c.optInt(c.getColumnIndex("bookshelf_id"), Integer.MAX_VALUE);
		// 2147483646 is treated as the default shelf
		cate=cate==2147483646?Integer.MAX_VALUE:cate;
		// The pinned "top" value is kept only on the default shelf. Rows on any other shelf are
		// forced to 0.
		if(cate==Integer.MAX_VALUE)
		{
			m.put("top",c.optInt(c.getColumnIndex("top"), 0));
		}
		else {
			m.put("top", 0);
		}
		// The caller receives the normalized shelf id, so 2147483646 arrives as Integer.MAX_VALUE.
		if(showfirst!=null)
		{
			showfirst[0]=cate;
		}
		m.put("author", c.optString(c.getColumnIndex("author"), ""));
		m.put("category", c.optString(c.getColumnIndex("category"), ""));
		m.put("status", c.optString(c.getColumnIndex("status"), ""));
		m.put("wordcount", c.optString(c.getColumnIndex("wordcount"), ""));
		String intro=c.optString(c.getColumnIndex("intro"), null);
		if(intro!=null)
			m.put("intro",intro);
		if(onread)
			m.put("content", c.optString(c.getColumnIndex("content"), "您还未开始阅读本书~~"));
		m.put("encrypt_key",  c.optString(c.getColumnIndex("encrypt_key"), ""));
		return m;
	}
	
	public static void RemoveTaskRecord(long[] quesid)
	{
		try {
			StringBuilder where = new StringBuilder();
			where.append("questId").append(" IN(");

			// Each id is bound through its own "?" placeholder. The trailing comma is then dropped
			// before the closing parenthesis.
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
	 * A negative count clears the table. Otherwise the count rows with the lowest ids are deleted.
	 * For example, 3 with ids 5, 6, 9 and 12 deletes 5, 6 and 9. A count of 0 deletes nothing.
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
	 * Synchronized so that two removals cannot interleave their read-modify-write of the file.
	 * This only guards against other synchronized static methods of Config. If the file is missing
	 * or empty, nothing is written back.
	 */
	public synchronized static void RemoveDownloadTask(String path)
	{
		try {
			
			String list = Config.ReadText(
					MyApplication.getInstance(), "downloadtask.json");
			if(list != null )
			{
				JsonArray2 tarr = new JsonArray2(list);
				for(int i=0; i < tarr.length() ; i++)
				{
					// Only the first case-insensitive match is removed. Duplicate entries for the
					// same path stay in the list.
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
}
