package com.fenneLin.config;

import android.database.Cursor;

/**
 * Thin pass-through over a Cursor. Whoever receives it must call close.
 */
public final class BooksDatabase$CursorWrapper {
	
	private Cursor iCursor;
	
	public BooksDatabase$CursorWrapper(Cursor it){
		iCursor = it;
	}

	public final void close(){
		iCursor.close();
	}
	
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
	 * The opt methods return the default only for SQL NULL. E.g. optInt on a NULL column with -1
	 * gives -1; any other value goes through the Cursor getter.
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
