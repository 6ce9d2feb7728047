/*
 * Keeps one shared handle on the app's private SQLite file book.db and upgrades its schema to
 * version 18 the first time it is opened. getInstance builds the object on first use, and the
 * constructor runs migrate, which falls through a switch from the stored version so every later
 * schema step runs in order inside one transaction. The public methods mostly lock the instance
 * and pass through to SQLiteDatabase; the batch methods group many rows into one transaction.
 * query hands back a CursorWrapper that the caller must close, and Destroy closes the file so the
 * next getInstance opens it again.
 */
package com.fenneLin.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BooksDatabase {
	
	/**
	 * Guarded by the class lock, which getInstance and Destroy both take; it is null before first
	 * use and again after Destroy.
	 */
	private static BooksDatabase sInstance = null;
	
	private final SQLiteDatabase iDatabase;
	
	/**
	 * Must be one more than the highest case in migrate: a new schema step needs a new
	 * updateTablesN, a case N that calls it, and this constant raised to N+1.
	 */
	private static final int KCURRENTVERSION = 18;

	/**
	 * Opening and migrating happen together here, so every instance handed out already has the
	 * current schema.
	 */
	private BooksDatabase(final Context context){
		iDatabase = context.openOrCreateDatabase("book.db", Context.MODE_PRIVATE, null);
		migrate();
	}
	
	/**
	 * Clearing the field after closing makes the next getInstance reopen and re-check the version
	 * instead of returning a closed handle.
	 */
	public static synchronized void Destroy(){
		if(sInstance != null){
			sInstance.close();
			sInstance = null;
		}
	}
	
	private void close() {
		if (iDatabase != null) {
			iDatabase.close();
		}
	}
	
	/**
	 * Runs only when the stored version is 0. The tables use IF NOT EXISTS but the indexes do not,
	 * so calling this on a database that already has them would throw. Timestamp columns default
	 * to the local time at insert.
	 */
	private void createTables(){
		final String KCreateBookShelvesTable = "CREATE TABLE IF NOT EXISTS BookShelves(id INTEGER PRIMARY KEY,name TEXT UNIQUE NOT NULL,visible INTEGER DEFAULT 1,idx INTEGER)";
		iDatabase.execSQL(KCreateBookShelvesTable);
		
		final String KCreateBooksTable = "CREATE TABLE IF NOT EXISTS Books(id INTEGER PRIMARY KEY AUTOINCREMENT,bid TEXT,book_name TEXT,file_path TEXT NOT NULL,bookshelf_id INTEGER NOT NULL,last_read DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),chapter_count INTEGER,status TEXT,read_percentage DOUBLE,mapsize TEXT,wordcount TEXT,cover_path TEXT,cover_type INTEGER,intro TEXT,onlinetype INTEGER,file_type INTEGER,author TEXT,category TEXT,colorful_cover INTEGER DEFAULT -1,record_id INTEGER,update_version INTEGER,hasSyn INTEGER DEFAULT 0,havenew INTEGER DEFAULT 0)";
		iDatabase.execSQL(KCreateBooksTable);
		
		final String KCreateBookmarksTable = "CREATE TABLE IF NOT EXISTS BookMarks(id INTEGER PRIMARY KEY AUTOINCREMENT,book_id INTEGER,percent DOUBLE,content TEXT,pos INTEGER,offset INTEGER,chapter_name TEXT,target_encode INTEGER DEFAULT 0,time DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),content_pattern INTEGER,remove_err_break INTEGER DEFAULT 0,last_read INTEGER DEFAULT 0)";
		iDatabase.execSQL(KCreateBookmarksTable);
		
		final String KCreateWelfareBooksTable = "CREATE TABLE IF NOT EXISTS WelfareBooks(id INTEGER PRIMARY KEY AUTOINCREMENT,welfare_title TEXT,welfare_version INTEGER,bid INTEGER,book_name TEXT,contents TEXT,status TEXT,category TEXT,author TEXT,intro TEXT,sub_title TEXT,cover_url TEXT,chapter_count INTEGER,click_count INTEGER,wordcount TEXT,content_type INTEGER,valid_day INTEGER,valid_value TEXT)";
		iDatabase.execSQL(KCreateWelfareBooksTable);
		
		final String KBookshelvesIdxIndex = "CREATE INDEX BookShelves_IdxIndex ON BookShelves (idx)";
		iDatabase.execSQL(KBookshelvesIdxIndex);
		
		final String KBooksBookshelfIndex = "CREATE INDEX Books_BookshelfIndex ON Books (bookshelf_id)";
		iDatabase.execSQL(KBooksBookshelfIndex);
		
		final String KBookmarksBookIndex = "CREATE INDEX BookMarks_BookIndex ON BookMarks (book_id)";
		iDatabase.execSQL(KBookmarksBookIndex);
		
	}
	
	/**
	 * The Context is only used the first time; later calls return the existing instance whatever
	 * context they pass.
	 */
	public synchronized static BooksDatabase getInstance(final Context context){
		if(sInstance == null){
			sInstance = new BooksDatabase(context);
		}
		return sInstance;
	}
	
	/**
	 * Compares the file's user_version with KCURRENTVERSION and does nothing when it is already
	 * current.
	 */
	private void migrate() {
		final int version = iDatabase.getVersion();
		if (version < KCURRENTVERSION) {
			iDatabase.beginTransaction();
			// The cases have no break on purpose: entry at the stored version runs that step and
			// all later ones. For example, a stored version of 12 runs updateTables12 through
			// updateTables17 and then records 18, and a new file (version 0) runs createTables and
			// then all seventeen steps.
			switch (version) {// 当前升级前的版本
			case 0:
				createTables();
			case 1:
				updateTables1();
			case 2:
				updateTables2();
			case 3:
				updateTables3();
			case 4:
				updateTables4();
			case 5:
				updateTables5();
			case 6:
				updateTables6();
			case 7:
				updateTables7();
			case 8:
				updateTables8();
			case 9:
				updateTables9();
			case 10:
				updateTables10();
			case 11:
				updateTables11();
			case 12:
				updateTables12();
			case 13:
				updateTables13();
			case 14:
				updateTables14();
			case 15:
				updateTables15();
			case 16:
				updateTables16();
			case 17:
				updateTables17();
			
			}
			// setVersion runs before endTransaction, so the new version number commits together
			// with the schema changes.
			iDatabase.setTransactionSuccessful();
			iDatabase.setVersion(KCURRENTVERSION);
			iDatabase.endTransaction();
			// VACUUM is run only after endTransaction because SQLite refuses to VACUUM inside an
			// open transaction.
			iDatabase.execSQL("VACUUM");// free unused space
		}
	}
	
	private void updateTables1(){
		final String KCreateStatisticsCacheTable = "CREATE TABLE IF NOT EXISTS StatisticsCache(id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER NOT NULL,record TEXT,timestamp DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))";
		iDatabase.execSQL(KCreateStatisticsCacheTable);
	}
	
	/**
	 * The DROP has no IF EXISTS, so it relies on updateTables1 having run earlier. On a new file
	 * the table is created by step 1 and dropped again here.
	 */
	private void updateTables2(){
		final String KDropStatisticsCacheTable = "DROP TABLE StatisticsCache";
		iDatabase.execSQL(KDropStatisticsCacheTable);
		final String KCreateReadRecordCacheTable = "CREATE TABLE IF NOT EXISTS ReadRecordCache(id INTEGER PRIMARY KEY AUTOINCREMENT,unique_id INTEGER,book_name TEXT,category TEXT,status TEXT,complete INTEGER DEFAULT 0,uid INTEGER DEFAULT -1,source TEXT)";
		iDatabase.execSQL(KCreateReadRecordCacheTable);
		
		final String KCreateReadTimeCache = "CREATE TABLE IF NOT EXISTS ReadTimeCache(id INTEGER PRIMARY KEY AUTOINCREMENT,begin_time DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),end_time DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),uid INTEGER DEFAULT -1,source TEXT)";
		iDatabase.execSQL(KCreateReadTimeCache);
		
	}
	
	/**
	 * ADD COLUMN fails in SQLite if the column already exists, so this and the other ALTER steps
	 * must run exactly once. The recorded version ensures that. The new column has no default, so
	 * rows that already exist hold NULL in it.
	 */
	private void updateTables3(){
		final String KAlterBooks = "ALTER TABLE Books ADD COLUMN current_chapter INTEGER";
		iDatabase.execSQL(KAlterBooks);
	}
	
	private void updateTables4(){
		final String KCreateChapterClickCacheTable = "CREATE TABLE IF NOT EXISTS ChapterClickCache(id INTEGER PRIMARY KEY AUTOINCREMENT,bid INTEGER,chapterId INTEGER,freetype INTEGER,username TEXT)";
		iDatabase.execSQL(KCreateChapterClickCacheTable);
	}
	
	private void updateTables5(){
		final String KAlterBookMarks = "ALTER TABLE BookMarks ADD COLUMN flag INTEGER DEFAULT 0";
		iDatabase.execSQL(KAlterBookMarks);
	}
	
	private void updateTables6(){
		final String KCreateBookRemarksTable = "CREATE TABLE IF NOT EXISTS BookRemarks(id INTEGER PRIMARY KEY AUTOINCREMENT,book_id INTEGER,percent DOUBLE,chapter TEXT,content TEXT,comment TEXT,begin_pos INTEGER,begin_offset INTEGER,end_pos INTEGER,end_offset INTEGER,create_time DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),update_time DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))";
		iDatabase.execSQL(KCreateBookRemarksTable);
	}
	
	private void updateTables7(){
		final String KAlterBookRemarks = "ALTER TABLE BookRemarks ADD COLUMN color INTEGER DEFAULT 0";
		iDatabase.execSQL(KAlterBookRemarks);
	}
	
	private void updateTables8(){
		final String KBookRemarksIdIndex = "CREATE INDEX BookRemarks_BookIndex ON BookRemarks (book_id)";
		iDatabase.execSQL(KBookRemarksIdIndex);
		
		final String KBookRemarksBeginPosIndex = "CREATE INDEX BookRemarks_beginposIndex ON BookRemarks (begin_pos)";
		iDatabase.execSQL(KBookRemarksBeginPosIndex);
		
		final String KBookRemarksEndPosIndex = "CREATE INDEX BookRemarks_endposIndex ON BookRemarks (end_pos)";
		iDatabase.execSQL(KBookRemarksEndPosIndex);
	}
	
	private void updateTables9(){
		final String KAlterBooks = "ALTER TABLE Books ADD COLUMN encrypt_key TEXT";
		iDatabase.execSQL(KAlterBooks);
	}
	
	private void updateTables10(){
		final String KAlterBooks = "ALTER TABLE Books ADD COLUMN top INTEGER DEFAULT 0";
		iDatabase.execSQL(KAlterBooks);
	}
	
	private void updateTables11(){
		final String KAlterBookMarks = "ALTER TABLE BookMarks ADD COLUMN filesize INTEGER DEFAULT 0";
		iDatabase.execSQL(KAlterBookMarks);
		
		//充值记录
		final String KCreateRechargeRecordsTable = "CREATE TABLE IF NOT EXISTS RechargeRecords(id INTEGER PRIMARY KEY AUTOINCREMENT,userid INTEGER,pay_type INTEGER,trade_no TEXT,trade_id TEXT,extra TEXT,retry_count INTEGER DEFAULT 0)";
		iDatabase.execSQL(KCreateRechargeRecordsTable);
	}
	
	private void updateTables12(){
		final String KAlterBookRemarksLayoutParam = "ALTER TABLE BookRemarks ADD COLUMN layout_param INTEGER";
		iDatabase.execSQL(KAlterBookRemarksLayoutParam);
		final String KAlterBookRemarksPageBeginPos = "ALTER TABLE BookRemarks ADD COLUMN page_begin_pos INTEGER";
		iDatabase.execSQL(KAlterBookRemarksPageBeginPos);
		final String KAlterBookRemarksPageBeginOffset = "ALTER TABLE BookRemarks ADD COLUMN page_begin_offset INTEGER";
		iDatabase.execSQL(KAlterBookRemarksPageBeginOffset);
	}
	
	private void updateTables13(){
		final String KAlterBooks = "ALTER TABLE Books ADD COLUMN uniform_id INTEGER";
		iDatabase.execSQL(KAlterBooks);
	}
	
	private void updateTables14(){

		// The UNIQUE pair (content_id, uid) means that replace on this table overwrites the
		// earlier row for the same content and uid instead of adding another.
		final String KCreateDm189Records = "CREATE TABLE IF NOT EXISTS Dm189Records(id INTEGER PRIMARY KEY AUTOINCREMENT,content_id TEXT,contenttype INTEGER,setid TEXT,sortid INTEGER,sortcount INTEGER,viewtime INTEGER,playtime INTEGER,userid TEXT,createtime INTEGER,page INTEGER,is_free TEXT,title TEXT,uid TEXT,author TEXT,description TEXT,cover_s TEXT,cover_m TEXT,cover_l TEXT,CONSTRAINT record_Unique UNIQUE (content_id, uid))";
		iDatabase.execSQL(KCreateDm189Records);
	}
	
	private void updateTables15(){
		final String KAlterWelfareBooksUniformId = "ALTER TABLE WelfareBooks ADD COLUMN uniform_id INTEGER";
		iDatabase.execSQL(KAlterWelfareBooksUniformId);
		final String KAlterWelfareBooksStore = "ALTER TABLE WelfareBooks ADD COLUMN bookstore INTEGER";
		iDatabase.execSQL(KAlterWelfareBooksStore);
		final String KAlterWelfareBooksEncryptKey = "ALTER TABLE WelfareBooks ADD COLUMN encrypt_key TEXT";
		iDatabase.execSQL(KAlterWelfareBooksEncryptKey);
		final String KAlterWelfareBooksCpKey = "ALTER TABLE WelfareBooks ADD COLUMN cp TEXT";
		iDatabase.execSQL(KAlterWelfareBooksCpKey);
		final String KAlterWelfareBooksFormat = "ALTER TABLE WelfareBooks ADD COLUMN format TEXT";
		iDatabase.execSQL(KAlterWelfareBooksFormat);
	}
	
	private void updateTables16(){
		final String KCreateUserCreditsCache = "CREATE TABLE IF NOT EXISTS UserCreditsCache(id INTEGER PRIMARY KEY AUTOINCREMENT,text TEXT)";
		iDatabase.execSQL(KCreateUserCreditsCache);
	}
	
	private void updateTables17(){
		// questId is UNIQUE, so a second row with the same questId fails on insert, and replace
		// swaps out the old row.
		final String KCreateTaskCache = "CREATE TABLE IF NOT EXISTS TaskCache(id INTEGER PRIMARY KEY AUTOINCREMENT,questId INTEGER UNIQUE,action TEXT,complete INTEGER DEFAULT 0,params0 TEXT,params1 TEXT,params2 TEXT,params3 TEXT,params4 TEXT)";
		iDatabase.execSQL(KCreateTaskCache);
	}
	
	/**
	 * Returns null for a null or empty list. Otherwise it returns the new row ids in input order.
	 * SQLiteDatabase.insert reports a failed row as -1 instead of throwing, so for three values
	 * where the second breaks a NOT NULL column the result is [id, -1, id] and the other two rows
	 * still commit. Only a thrown exception turns the result into null, and the whole batch is
	 * then rolled back because setTransactionSuccessful is never reached.
	 */
	public synchronized List<Long> batchInsert(final String table, final List<ContentValues> list){
		List<Long> ret = null;
		if(list != null && list.size() > 0){
			ret = new ArrayList<Long>();
			iDatabase.beginTransaction();
			try{
				for(final ContentValues value: list){
					ret.add(iDatabase.insert(table, null, value));
				}
				iDatabase.setTransactionSuccessful();
			}catch(Exception e){
				e.printStackTrace();
				ret = null;
			}finally{
				iDatabase.endTransaction();
			}
		}
		return ret;
	}
	
	/**
	 * Same contract as batchInsert, but each row uses INSERT OR REPLACE. A row that clashes with a
	 * unique key or primary key deletes the old row, and the new rowid is returned.
	 */
	public synchronized List<Long> batchReplace(final String table, final List<ContentValues> list){
		List<Long> ret = null;
		if(list != null && list.size() > 0){
			ret = new ArrayList<Long>();
			iDatabase.beginTransaction();
			try{
				for(final ContentValues value: list){
					ret.add(iDatabase.replace(table, null, value));
				}
				iDatabase.setTransactionSuccessful();
			}catch(Exception e){
				e.printStackTrace();
				ret = null;
			}finally{
				iDatabase.endTransaction();
			}
		}
		return ret;
	}
	
	public synchronized int delete(final String table, final String whereClause, final String[] whereArgs){
		return iDatabase.delete(table, whereClause, whereArgs);
	}
	
	public synchronized void execSQL(final String cmd){
		iDatabase.execSQL(cmd);
	}
	
	// any failed, all transaction will be rolled back
	public synchronized void execSQL(final List<String> list){
		// Exceptions are printed and swallowed, so the caller gets no sign that the batch was
		// rolled back.
		iDatabase.beginTransaction();
		try{
			for(final String sql: list){
				iDatabase.execSQL(sql);
			}
			iDatabase.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			iDatabase.endTransaction();
		}
	}
	
	/**
	 * Code that uses this raw handle does not take the instance lock that the other methods hold.
	 */
	public SQLiteDatabase getDatabase(){
		return iDatabase;
	}
	
	public String getDatabasePath(){
		return iDatabase.getPath();
	}
	
	public synchronized long insert(final String table, final ContentValues values){
		return iDatabase.insert(table, null, values);
	}
	
	/**
	 * The selectionArgs bind to the ? placeholders in order. The lock covers only running
	 * rawQuery, so reading the cursor later happens outside it, and the caller owns the wrapper
	 * and must close it.
	 */
	public synchronized BooksDatabase.CursorWrapper query(final String sql, final String[] selectionArgs){
		final Cursor cur = iDatabase.rawQuery(sql, selectionArgs);
		return new BooksDatabase.CursorWrapper(cur);
	}
	
	public synchronized long replace(final String table, final ContentValues values){
		return iDatabase.replace(table, null, values);
	}
	
	public synchronized int update(final String table, final ContentValues values, final String whereClause, final String[] whereArgs){
		return iDatabase.update(table, values, whereClause, whereArgs);
	}

	/**
	 * A thin wrapper around a Cursor that passes calls straight through, plus opt getters that
	 * turn SQL NULL into a value the caller chooses.
	 */
	public static final class CursorWrapper {
	
	private Cursor iCursor;
	
	public CursorWrapper(Cursor it){
		iCursor = it;
	}

	public final void close(){
		iCursor.close();
	}
	
	/**
	 * Android returns -1 when the result has no column with that name.
	 */
	public final int getColumnIndex(String col){
		return iCursor.getColumnIndex(col);
	}
	
	public final int getCount(){
		return iCursor.getCount();
	}
	
	public final double getDouble(int columnIndex){
		return iCursor.getDouble(columnIndex);
	}
	
	public final int getInt(int columnIndex){
		return iCursor.getInt(columnIndex);
	}
	
	public final long getLong(int columnIndex){
		return iCursor.getLong(columnIndex);
	}
	
	/**
	 * The offset is relative to the current row, and the call returns false if the cursor would
	 * move past either end.
	 */
	public final boolean move(int offset){
		return iCursor.move(offset);
	}

	public final boolean moveToFirst(){
		return iCursor.moveToFirst();
	}

	public final boolean moveToLast(){
		return iCursor.moveToLast();
	}

	public final boolean moveToNext(){
		return iCursor.moveToNext();
	}
	
	public final boolean moveToPosition(int pos){
		return iCursor.moveToPosition(pos);
	}
	
	public final boolean moveToPrevious(){
		return iCursor.moveToPrevious();
	}
	
	/**
	 * Each opt method checks isNull first, because the plain getters on a NULL cell return 0 or
	 * null and hide the difference. For example, Books.current_chapter was added without a
	 * default, so older rows hold NULL: optInt(index, -1) gives -1 where getInt gives 0.
	 */
	public final byte[] optBlob(int columnIndex, byte[] defaultValue) {
		if (!iCursor.isNull(columnIndex)) {
			byte[] result = iCursor.getBlob(columnIndex);
			return result;
		}
		return defaultValue;
	}
	
	public final double optDouble(int columnIndex, double defaultValue) {
		if (!iCursor.isNull(columnIndex)) {
			return iCursor.getDouble(columnIndex);
		}
		return defaultValue;
	}
	
	public final float optFloat(int columnIndex, float defaultValue) {
		if (!iCursor.isNull(columnIndex)) {
			return iCursor.getFloat(columnIndex);
		}
		return defaultValue;
	}

	public final int optInt(int columnIndex, int defaultValue) {
		if (!iCursor.isNull(columnIndex)) {
			return iCursor.getInt(columnIndex);
		}
		return defaultValue;
	}

	public final long optLong(int columnIndex, long defaultValue) {
		if (!iCursor.isNull(columnIndex)) {
			return iCursor.getLong(columnIndex);
		}
		return defaultValue;
	}
	
	public final short optShort(int columnIndex, short defaultValue) {
		if (!iCursor.isNull(columnIndex)) {
			return iCursor.getShort(columnIndex);
		}
		return defaultValue;
	}
	
	public final String optString(int columnIndex, String defaultValue) {
		if (!iCursor.isNull(columnIndex)) {
			return iCursor.getString(columnIndex);
		}
		return defaultValue;
	}

}
}
