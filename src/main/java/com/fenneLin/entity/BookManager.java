/*
 * Builds Book objects from cloud file listings and from map records, and keeps a static key/value
 * store for the map and shelf of the sync in progress. The two map-based create methods put
 * entries there, and the removeCurrentSyn methods take them back out, so each stored value is
 * handed out once per put.
 */
package com.fenneLin.entity;

import android.text.format.DateFormat;

import com.fenneLin.activityComm.Bookshelf;
import com.fenneLin.baidupcs.FileSynHelper.BookSynTask;
import com.fenneLin.baidupcs.PCSFile;
import com.fenneLin.config.Config;
import com.fenneLin.config.BookshelfItem;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.file.FileUtils;
import com.fenneLin.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookManager {
	private static Map<String,Object> mMap=new HashMap<String, Object>();
	/**
	 * Takes seconds since the epoch and multiplies by 1000, because Date expects milliseconds: 1
	 * becomes 1000 ms.
	 */
	public static String TimeStamp2Date(long timestampString) {  
	    Long timestamp = timestampString * 1000;  
	    String date = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date(timestamp)).toString();  
	    return date;  
	}
	public static List<Book> createBookListFromPCSFileList(List<PCSFile> files){
		List<Book> books=new ArrayList<Book>();
		if(null!=files&&files.size()>0){
			for(PCSFile file:files){
				// Only entries whose isdir is 0 become books; a null or empty input yields an
				// empty list.
				if(file.getIsdir()==0){
					Book book=new Book();
					book.setFilesize(file.getSize());
					book.setRemoteFullPath(file.getPath(),true);
					book.setRemoteUpdateTime(DateFormat.format("yyy-MM-dd kk:mm:ss", file.getMtime() * 1000L).toString());
					books.add(book);
				}
			}
		}
		return books;
	}
	public static List<BookSynTask> createBookSynTaskListFromPCSFileList(List<PCSFile> files){
		List<BookSynTask> books=new ArrayList<BookSynTask>();
		if(null!=files&&files.size()>0){
			for(PCSFile file:files){
				if(file.getIsdir()==0){
					Book book=new Book();
					book.setFilesize(file.getSize());
					// This must run before the lines below: passing true sets the full name they
					// use to build the local path and both cover paths.
					book.setRemoteFullPath(file.getPath(),true);
					book.setRemoteUpdateTimeMil(file.getMtime());
					book.setRemoteUpdateTime(TimeStamp2Date(file.getMtime()));
					book.setLocalFullPath(FileUtils.getDownloadPath()+book.getFullName(), false);
					book.setRemoteCoverPath("/apps/ibook/bookscover/"+book.getFullName());
					// Here ".jpeg" is appended only to the URL, not to the remote cover path.
					book.setCoverUrl(book.getRemoteCoverPath()+".jpeg");
					Logger.logWithCaller("coverUrl="+book.getCoverUrl());
					books.add(new BookSynTask(BookSynTask.NO_TASK,book));
				}
			}
		}
		return books;
	}
	public static Book createSynBookFromMap(Map<String,Object> map){
		// Stores the map and the current shelf before building, for a later
		// removeCurrentSynBookMap and removeCurrentSynBookshelf.
		put("currentSynMap",map);
		put("currentBookshelf",Bookshelf.getInstance().getCurrentShelf());
		String name=(String)map.get("file_name");
		String fullPath=(String)map.get("file_fullname");
		Book book=new Book();
		// This name is replaced on the next line when the path is not blank, because
		// setLocalFullPath with true re-derives it through setFullName.
		book.setName(name);
		book.setLocalFullPath(fullPath,true);
		// File.length gives 0 when the file does not exist.
		long size=new File(fullPath).length();
		book.setFilesize(size);
		// The map must hold an Integer here: a null throws NullPointerException on unboxing, and
		// another type throws ClassCastException. The Long and Double casts in the next method
		// follow the same rule.
		book.setUpdateversion((Integer)map.get("update_version"));
		return book;
	}
	public static Book createUploadBookFromMap(Map<String,Object> map){
		put("currentSynMap",map);
		String fullPath=(String)map.get("file_fullname");
		ChapterInfo info=new ChapterInfo();
		long id=(Long) map.get("uniqueid");
		Config.GetLastReadInfo(id,info);
		String name=(String)map.get("file_name");
		BookshelfItem shelfItem=Bookshelf.getInstance().getCurrentShelf();
		Book book=new Book();
		book.setBookshelfid(shelfItem.iId);
		book.setBookshelfname(shelfItem.iName);
		// The chapter index and word count read into info become the file position and offset.
		book.setFilepos(info.chapterIndex);
		book.setFilesize(new File(fullPath).length());
		book.setId((Long)map.get("record_id"));
		book.setUpdateversion((Integer)map.get("update_version"));
		book.setName(name);
		book.setLocalFullPath((String)map.get("file_fullname"),true);
		book.setOffset(info.wordCount);
		book.setPercent((Double)map.get("read_percentage_raw"));
		book.setLocalCoverPath((String)map.get("cover_path"));
		// Runs after setLocalFullPath so that getFullName is already set; here ".jpeg" goes on the
		// cover path itself and the URL copies it.
		book.setRemoteFullPath("/apps/ibook/books/"+book.getFullName(),false);
		book.setRemoteCoverPath("/apps/ibook/bookscover/"+book.getFullName()+".jpeg");
		book.setCoverUrl(book.getRemoteCoverPath());
		return book;
	}
	/**
	 * Shared by every caller; a second put under the same key replaces the first.
	 */
	public static void put(String key,Object object){
		mMap.put(key, object);
	}
	
	public static Object remove(String key){
		return mMap.remove(key);
	}
	
	@SuppressWarnings("unchecked")
	public static Map<String,Object> removeCurrentSynBookMap(){
		Object obj=remove("currentSynMap");
		if(null==obj){
			return null;
		}
		return (Map<String,Object>)obj;
	}
	
	public static BookshelfItem removeCurrentSynBookshelf(){
		Object obj=remove("currentBookshelf");
		if(null==obj){
			return null;
		}
		return (BookshelfItem)obj;
	}
}
