package com.fenneLin.config;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import epub.core.book.model.BookChapter;
import epub.core.book.model.BookInfo;
import epub.core.book.model.BookResourceList;

import com.fenneLin.R;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookListItem;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.bookstore.ChapterInfo;
import com.fenneLin.json.JsonArray2;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.download.BookRemark;
import com.fenneLin.download.LastReadInfo;
import com.fenneLin.util.PathHelper;
import com.fenneLin.util.SkinManager;
import com.fenneLin.syn.InforSyn;

import java.io.File;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置类,存放各种配置信息
 *
 */
public class Config {
	/**
	 * Initialised when the class loads, so MyApplication.getInstance() must already return the
	 * running application before Config is first touched.
	 */
	public static SharedPreferences gGlobalPref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getApplicationContext());
	
	/**获取所有已完成下载的任务*/
	public static long[] GetAllCompleteTaskRecords(){
		long[] questids = null;
		try{	BooksDatabase dbconnect = BooksDatabase.getInstance(MyApplication.getInstance());
				BooksDatabase.CursorWrapper cursor = dbconnect.query("SELECT questId FROM TaskCache WHERE complete = 1", null);
				if(cursor.getCount() > 0){
					// The array is sized from the row count. The result is null, never an empty
					// array, when nothing is complete or the query fails.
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
		List<String> tags = null;
		try { 	String jsonstr = ReadText(MyApplication.getInstance(), "ibook_t1a2g3.json");
				if(jsonstr != null){
					// The result is null when the file is missing, has no "tags" array, or fails
					// to parse. Only JsonException is caught here.
					JsonArray2 jsonTags = new JsonObject2(jsonstr).optArray("tags");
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
		int mThemeIndex = -1;
		data.clear();
		File thememRoot = new File(MyApplication.getInstance().getFilesDir(), "skins");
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
								// The index counts only the skin folders added to data, not every
								// entry in fList, so plain files and the "夜间模式" folder do not
								// shift it.
								mThemeIndex = index;
							}
							item.put("name", name);
							String[] sList = fList[i].list();
							// Only the first name starting with "thumb." (any case) is used. A
							// skin with no such file has no "thumb" key.
							for(int j=0;j<sList.length;++j){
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
		// The default skin is always inserted at position 0 after the scan. Its "thumb" is a
		// drawable id (Integer), while scanned skins hold a path String, so readers must handle
		// both types.
		data.add(0, item);
		// This shifts the index past the inserted default entry. If the current skin was not
		// found, -1 becomes 0 and the default skin is selected. For example, a match at scan index
		// 2 returns 3.
		++mThemeIndex;
		return mThemeIndex;
	}
	
	/**读取保存在文件的书籍分类数据*/
	public static List<DataMeta.MNavItem> GetBookCategoryData (){
		List<DataMeta.MNavItem> bookCategoryData = null;
		String data = ReadText(MyApplication.getInstance(), "bookcategorydata.json");
		if(data != null){
			Type listType = new TypeToken<List<DataMeta.MNavItem>>(){}.getType();
			// The result is null when the file is missing. Gson parse errors are not caught here
			// and reach the caller.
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
					JsonObject2 jo = new JsonObject2(data);
					bookInfo.bookName = jo.optString("bookname", null);
					bookInfo.author = jo.optString("author", null);
					bookInfo.type = jo.optString("type", null);
					bookInfo.description = jo.optString("desc", null);
					bookInfo.metaCover = jo.optString("metacover", null);
					bookInfo.htmlCover = jo.optString("htmlcover", null);
					// Both counts are required. A missing key throws, and the whole result becomes
					// null.
					int spinenum = jo.getInt("spinenum"),tocnum = jo.getInt("tocnum");
					BookChapter[] spineCaches = new BookChapter[spinenum];
					BookChapter[] tocCaches = new BookChapter[tocnum];
					JsonArray2 jo2 = jo.optArray("resource");
					BookResourceList resources = new BookResourceList();
					if(jo2 != null){
						for(int i=0;i<jo2.length();++i){
							JsonObject2 jor = jo2.getObject(i);
							BookChapter currcache = new BookChapter(jor.getLong("pos"), jor.getString("href"));
							currcache.setEncoding(jor.getString("encoding"));
							currcache.setTitle(jor.optString("title", ""));
							currcache.isParent = jor.getBoolean("isparent");
							// A leading "▽" is removed from parent titles only, and just one such
							// character.
							if(currcache.isParent && currcache.getTitle().startsWith("▽")){
								currcache.setTitle(currcache.getTitle().substring(1));
							}
							currcache.level = jor.optInt("level", 0);
							JsonArray2 jsps = jor.optArray("spineids");
							if(jsps != null){
								for(int j=0;j<jsps.length();++j){
									int sid = jsps.getInt(j);
									currcache.spineIds.add(sid);
									// Each sid must be below spinenum, and tid below tocnum, or
									// the array store throws and the whole result is null. When
									// two resources share an id, the later one wins.
									spineCaches[sid] = currcache;
								}
							}
							JsonArray2 jtocs = jor.optArray("tocids");
							if(jtocs != null){
								for(int j=0;j<jtocs.length();++j){
									int tid = jtocs.getInt(j);
									currcache.tocIds.add(tid);
									tocCaches[tid] = currcache;
								}
							}
							resources.add(currcache);
						}
					}
					bookInfo.setResources(resources);
					// The spine and toc lists are filled in ascending id order, and unused ids are
					// skipped. The shared loop covers the shorter range, and the two loops below
					// finish whichever count is larger. With spinenum 5 and tocnum 3, ids 0..2 of
					// both are added first, then spine ids 3..4.
					int rmax = spinenum>tocnum?tocnum:spinenum;
					for(int i=0;i<rmax;++i){
						if(spineCaches[i] != null){
							bookInfo.spineList.add(spineCaches[i]);
						}
						if(tocCaches[i] != null){
							bookInfo.tocList.add(tocCaches[i]);
						}
					}
					for(int i=rmax;i<spinenum;++i){
						if(spineCaches[i] != null){
							bookInfo.spineList.add(spineCaches[i]);
						}
					}
					for(int i=rmax;i<tocnum;++i){
						if(tocCaches[i] != null){
							bookInfo.tocList.add(tocCaches[i]);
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
					// Rows without page start values fall back to the remark's own start position
					// and offset.
					remark.pageBeginPos = cursor.optInt(cursor.getColumnIndex("page_begin_pos"), remark.beginPos);
					remark.pageBeginOffset = cursor.optInt(cursor.getColumnIndex("page_begin_offset"), remark.beginOffset);
					// The list is created only on the first row, so no rows gives null, never an
					// empty list.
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
		// A remark matches when its [begin_pos, end_pos] range overlaps [beginp, endp], including
		// ranges that only touch at the ends. For example, begin 10 and end 20 matches the range
		// 15..30 but not 21..30.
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
			// data is always cleared, even when no user is logged in, so the caller sees an empty
			// list in that case.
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
							// viewtime is in seconds. The long literal makes the multiply long, so
							// values above about 2.1 million seconds do not overflow int.
							item.put("last_read", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(viewtime*1000l)));
							item.put("file_type", R.drawable.word);
							item.put("contenttype", cursor.optInt(cursor.getColumnIndex("contenttype"), 0));
							item.put("check_type", 0);
							item.put("setid", cursor.optString(cursor.getColumnIndex("setid"), null));
							int isorder = cursor.optInt(cursor.getColumnIndex("sortid"), 1);
							item.put("sortid", isorder);
							item.put("current_chapter", isorder);
							item.put("charptercount", 0);
							item.put("author", cursor.optString(cursor.getColumnIndex("author"), ""));
							item.put("content", cursor.optString(cursor.getColumnIndex("description"), ""));
							item.put("cover_path",cursor.optString(cursor.getColumnIndex("cover_l"), ""));
							item.put("cover_type", 1);
							int sortcount = cursor.optInt(cursor.getColumnIndex("sortcount"), isorder);
							// A missing sortcount defaults to isorder, which gives 100%. With
							// isorder 3 and sortcount 8, this yields 37.5, shown as "37.50%
							// [3/8集]". A stored sortcount of 0 makes the value infinite, so new
							// BigDecimal throws and reading stops at that row; earlier rows stay
							// in data.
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
		// null means only that the file is missing. If parsing fails partway, the entries read so
		// far are returned, or an empty list.
		if(data == null){
			filePathMarks = null;
		}else{
			filePathMarks = new ArrayList<Map<String, Object>>();
			try { JsonArray2 pathsJa = new JsonArray2(data);
					if(pathsJa.length() > 0){
						for(int i=0;i<pathsJa.length();++i){
							// Non-object entries are skipped. An object without "path" throws and
							// ends the scan.
							JsonObject2 pathJo = pathsJa.optObject(i);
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
	public static boolean GetLastReadInfo(long bookid,LastReadInfo info){
		boolean isExists = false;
		// A bookid of 0 or less skips the query, leaves info untouched and returns false.
		if(bookid > 0){
			try{	BooksDatabase.CursorWrapper cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, pos, offset, percent, target_encode, content_pattern, remove_err_break, filesize FROM BookMarks WHERE last_read = 1 AND book_id = " + bookid, null);
					if(cursor.moveToNext()){
						info.id = cursor.getLong(0);
						info.bookId = bookid;
						info.pos = cursor.getInt(1);
						info.offset = cursor.getInt(2);
						info.percent = cursor.getDouble(3);
						info.targetEncode = cursor.getInt(4);
						info.contentPattern = cursor.getInt(5);
						info.removeErrBreak = cursor.getInt(6)==0?false:true;
						info.fileSize = cursor.getLong(7);
					}
					cursor.close();
			} catch (Exception e) {
					e.printStackTrace();
			}
			// This is set whenever bookid > 0, even if no row matched or the query threw, so a
			// true result does not prove that info was filled in.
			isExists = true;
		}
		return isExists;
	}
	/**读取保存在文件的全局long型设置信息*/
	public static long GetLong(String name,int defaultVal){
		// The int default is widened to long, so defaults beyond the int range cannot be passed.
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
			try {	JsonObject2 jo = new JsonObject2(data);
					JsonArray2 jal = jo.optArray("contents");
					if(jal != null && jal.length() > 0){
						chapterList = new ArrayList<ChapterInfo>(jal.length());
						boolean needResave = false;
						for(int i=0;i<jal.length();++i){
							JsonObject2 jol = jal.getObject(i);
							ChapterInfo chapterInfo = new ChapterInfo();
							chapterInfo.name = jol.getString("name");
							chapterInfo.parentName = jol.optString("parentname");
							chapterInfo.url = jol.optString("url");
							chapterInfo.price = jol.optString("price");
							// Only status 1 tolerates a missing chapter number, using the array
							// index instead. For other statuses getInt throws, and the whole list
							// becomes null.
							if(copyrightStatus == 1){
								int charpternum = jol.optInt("charpternum", -1);
								if(charpternum == -1){
									needResave = true;
									// 缓存中缺少章节序号时以下标补上,并在之后重新保存
									jol.put("charpternum", i);
									chapterInfo.chapterNum = i;
								}else{
									chapterInfo.chapterNum = charpternum;
								}
							}else{
								chapterInfo.chapterNum = jol.getInt("charpternum");
							}
							chapterInfo.chapterId = jol.optInt("charpterid", -1);
							chapterList.add(chapterInfo);
						}
						// params must have room for at least three entries. It is written only
						// when the cached list is non-empty, so on a null return params is left
						// unchanged.
						params[0] = jo.get("count");
						params[1] = jo.optInt("bookid");
						params[2] = jo.optInt("type",-1);
						// The file is rewritten only when some chapter number was filled in from
						// the index, so an unchanged cache is not written again.
						if(needResave){
							WriteText(MyApplication.getInstance(),filename,jal.toString());
						}
					}
			} catch (JsonException e) {
				e.printStackTrace();
				chapterList = null;
			}
		}
		return chapterList;
	}
	
}
