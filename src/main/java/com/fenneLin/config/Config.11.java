package com.fenneLin.config;

import android.content.ContentValues;
import android.content.Context;
import android.text.format.Time;
import android.util.Log;

import com.fenneLin.application.MyApplication;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.json.JsonArray2;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that store book data in app-private JSON files and update BooksDatabase rows.
 * Each method catches its own exceptions and only logs them, so callers never see a failure.
 */
public class Config
{
	// Writes to a ".bak" file first, then moves it over the target file.
	static public void WriteText(Context context, String filename, String text)
	{
		FileOutputStream stream = null;
		// The text goes to "<filename>.bak" first and is renamed over the target after the stream
		// is closed. If the open fails, stream stays null and the target file is left untouched.
		filename = filename+".bak";
		try
		{
			stream = context.openFileOutput(filename, Context.MODE_PRIVATE);
			// getBytes() uses the platform default charset, so whatever reads these files must
			// decode with the same charset.
			stream.write(text.getBytes());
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
					
					File backFile = context.getFileStreamPath(filename);
					// lastIndexOf strips only the ".bak" added above, so "a.bak.json.bak" becomes
					// "a.bak.json".
					File realFile = context.getFileStreamPath(filename.substring(0, filename.lastIndexOf(".bak")));
					if(!realFile.exists())
					{
						realFile.createNewFile();
					}
					if(backFile.renameTo(realFile))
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
	 * Only the v2 file name counts, so an old "_c1o2n3tent.json" file alone gives false.
	 */
	static public boolean TxtContentsIsExist(String filename) {
		filename = filename+"_c1o2n3tent_v2.json";
		File txtContent = new File(MyApplication.getInstance().getFilesDir(),filename);
		return txtContent.exists();
	}

	static public void SaveTxtContents(String filename, List<Map<String, Object>> contents) 
	{
		// The old-format file is deleted before the v2 file is written, so after any save only the
		// v2 name remains. contents must not be null because size() is called on it.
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
				// This branch writes straight to the target file and skips the ".bak" step that
				// WriteText performs for shorter lists.
				stream = MyApplication.getInstance().openFileOutput(fileName, Context.MODE_PRIVATE);
				content = "{\"contents\":[";
				stream.write(content.getBytes());
				for (int i=0; i<n; ++i) {
					Map<String, Object> contentMap = contents.get(i);
					JsonObject2 contentJson = new JsonObject2();
					// Each entry keeps only pos, offset, percent and name, and any other map keys
					// are dropped. This layout is repeated in the branch below, so the two must
					// change together.
					contentJson.put("pos", contentMap.get("pos"));
					contentJson.put("offset", contentMap.get("offset"));
					contentJson.put("percent", contentMap.get("percent"));
					contentJson.put("name", contentMap.get("name"));
					
					// Every entry but the last is followed by a comma, and the last one closes the
					// array and object. For example, n = 301 writes 300 commas and then "]}". This
					// works only because n is at least 301 here.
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
			// An empty or zero-size list still writes {"contents":[]}, so TxtContentsIsExist
			// returns true afterwards. Any exception here is silently ignored.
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
				// Lists of 1 to 300 entries are built in memory as one object and saved through
				// WriteText.
				JsonObject2 contentsJson = new JsonObject2();
				JsonArray2 contentsArray = new JsonArray2();
				for (int i=0; i<n; ++i) {
					Map<String, Object> contentMap = contents.get(i);
					JsonObject2 contentJson = new JsonObject2();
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

	static public void SaveTxtBlocks(String filename, List<Map<String, Object>> blocks) 
	{
		// A null list writes nothing and leaves any existing blocks file in place. An empty list
		// writes {"blocks":[]}.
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
				
				JsonObject2 blockJson = new JsonObject2();
				blockJson.put("pos", blockMap.get("pos"));
				blockJson.put("len", blockMap.get("len"));
				
				// Commas go only between entries, and "]}" is written after the loop, so n = 0
				// still produces valid JSON.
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
	static public void SetActivityAnimStyle(int style)
	{
		// The style is stored even when it is not 1 to 4. Case 0 and unknown styles leave the four
		// animation fields at their previous values.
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

	static public void SaveOnlineContents(String filename, List<com.fenneLin.bookstore.ChapterInfo> contents, int count, Object bookid, int type, int charpter_type)
	{
		// The suffix depends on charpter_type. For name "abc", type 2 gives
		// "abc_ibe_c1o2n3tent_cnet.json", type 3 gives "abc_ibe_c1o2n3tent_open.json", and any
		// other type gives "abc_ibe_c1o2n3tent.json".
		filename = filename+"_ibe_c1o2n3tent";
		if (charpter_type==2)
			filename += "_cnet.json";
		else if (charpter_type==3)
			filename += "_open.json";
		else
			filename += ".json";
		
		try
		{
			JsonObject2 contentsJson = new JsonObject2();
			JsonArray2 contentsArray = contentsJson.getJsonArray("contents");
			if(contentsArray == null)
			{
				contentsArray = new JsonArray2();
			}
			// Types 1 and 3 also store parentname, and type 2 omits it. Any other type writes an
			// empty contents array.
			if (charpter_type==1||charpter_type==3)
			{
				for (int i=0; i<contents.size(); ++i) 
				{
					com.fenneLin.bookstore.ChapterInfo tmpContents = contents.get(i);
					JsonObject2 contentJson = new JsonObject2();
					contentJson.put("name", tmpContents.name);
					contentJson.put("parentname", tmpContents.parentName);
					contentJson.put("url", tmpContents.url);
					contentJson.put("price", tmpContents.price);
					contentJson.put("charpternum", tmpContents.chapterNum);
					contentJson.put("charpterid", tmpContents.chapterId);
					contentsArray.put(contentJson);
				}
			}
			else if (charpter_type==2)
			{
				for (int i=0; i<contents.size(); ++i) 
				{
					com.fenneLin.bookstore.ChapterInfo tmpContents = contents.get(i);
					JsonObject2 contentJson = new JsonObject2();
					contentJson.put("name", tmpContents.name);
					contentJson.put("url", tmpContents.url);
					contentJson.put("price", tmpContents.price);
					contentJson.put("charpternum", tmpContents.chapterNum);
					contentJson.put("charpterid", tmpContents.chapterId);
					contentsArray.put(contentJson);
				}
			}
			// These fields are optional: bookid only when non-null, count only when positive, and
			// type only when zero or more. Readers must cope with any of them being absent.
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

	
	static public void SaveSearchTag(String keyword)
	{
		String fileName = "ibook_t1a2g3.json";
		try
		{
			String jsonString = ReadText(MyApplication.getInstance(), fileName);
			JsonObject2 json = null;
			if (jsonString == null) 
			{
				json = new JsonObject2();
			}
			else 
			{
				json = new JsonObject2(jsonString);
			}
			JsonArray2 tagArray = json.getJsonArray("tags");
			if (tagArray == null) 
			{
				tagArray = new JsonArray2();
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
				
				// The newest keyword goes to the front, so tags run newest first. Repeated
				// keywords are not merged and can appear more than once.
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
	public static void SaveThemeStyleItems(List<ThemeStyleItem> items)
	{
		// A null or empty list writes nothing, so an existing themestyle.json stays as it is.
		if (items == null || items.size() <= 0) 
		{
			return;
		}
		try 
		{
			JsonObject2 json = new JsonObject2();
			json.put("version", 1);			// 目前为版本1
			{
				JsonArray2 themesArray = new JsonArray2();
				for (ThemeStyleItem item : items) 
				{
					JsonObject2 themeItem = new JsonObject2();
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
	public static void getAllBookshelfs(List<BookshelfItem> bookshelfs)
	{
		// The caller's list is cleared and filled in place.
		bookshelfs.clear();
		// Rows come back in idx order. Id Integer.MAX_VALUE sets showrecent, and rows with id
		// Integer.MAX_VALUE - 1 are skipped and never returned.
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
		
		// This also runs when the only rows had id Integer.MAX_VALUE - 1. In that case a shelf
		// with id Integer.MAX_VALUE is inserted at idx 0 and returned alone.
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
				// After add(0, ...), index 1 holds the shelf that was first before, so the new row
				// gets an idx one below it. For example, a first idx of 0 gives -1, and the ORDER
				// BY idx query keeps this shelf first next time.
				shelfitemv.put("idx", bookshelfs.get(1).iIndex - 1);
				BooksDatabase.getInstance(MyApplication.getInstance()).insert("BookShelves", shelfitemv);
			}
	}
	public static void UpdateReadRecord(long id, String coverpath)
	{
		try
		{
			ContentValues readRecordV = new ContentValues();
			// This overload always sets cover_type to 1.
			readRecordV.put("cover_type", 1);
			readRecordV.put("cover_path", coverpath);
			BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", readRecordV, "id = ?", new String[]{String.valueOf(id)});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public static void UpdateReadRecord(long id, int covertype, String coverpath)
	{
		try
		{
			ContentValues readRecordV = new ContentValues();
			readRecordV.put("cover_type", covertype);
			// When coverpath is null, the stored cover_path is left unchanged and only cover_type
			// is updated.
			if (coverpath != null)
				readRecordV.put("cover_path", coverpath);
			BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", readRecordV, "id = ?", new String[]{String.valueOf(id)});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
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
	public static void UpdateReadRecord(Map<String, Object> bk, String[] updates)
	{
		try
		{
			// bk must hold "uniqueid" as a Long. If it is missing or of another type, an exception
			// is thrown inside the try and no row is updated.
			long id = (Long)bk.get("uniqueid");				
			ContentValues readRecordV = new ContentValues();
			for(String update : updates)
			{
				// Map keys are translated to column names: read_percentage_raw becomes
				// read_percentage and charptercount becomes chapter_count. Names not listed here
				// are ignored.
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
					// The Boolean is stored as 1 or 0, and a missing value throws on unboxing.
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
	public static void UpdateBookshelfById(int oldbookshelfid, int newbookshelfid, long bookid)
	{
		// A positive bookid moves one book. Otherwise every book on oldbookshelfid is moved to
		// newbookshelfid.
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
	public static void UpdateBookshelfById(int bookshelfid, List<Map<String, Object>> books)
	{
		try
		{
			// This builds one placeholder per book, so three books give "id IN(? ,? ,?)". Each map
			// must hold "id" as a Long.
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
	public static void UpdateLastReadInfo(long id, ChapterInfo cpinfo)
	{
		try
		{
			ContentValues lastreadcpinfov = new ContentValues();
				lastreadcpinfov.put("pos", cpinfo.chapterIndex);
				lastreadcpinfov.put("offset", cpinfo.wordCount);
				lastreadcpinfov.put("percent", cpinfo.progress);
			// Only the book's bookmark row with last_read = 1 is changed. chapterIndex is written
			// to pos, wordCount to offset and progress to percent.
			BooksDatabase.getInstance(MyApplication.getInstance()).update("BookMarks", lastreadcpinfov, "book_id = ? AND last_read = 1", new String[]{String.valueOf(id)});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void UpdateBookRemark(long id, String comment)
	{
		try
		{
			ContentValues remarkV = new ContentValues();
			remarkV.put("comment", comment);
			{
				Time now = new Time();
				now.setToNow();
				// The time is formatted in the local time zone as zero-padded year-month-day
				// hour:minute:second.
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
}
