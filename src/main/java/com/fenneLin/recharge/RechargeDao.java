/*
 * Stores recharge records in the RechargeRecords table of the shared BooksDatabase instance,
 * fetched through the application object on every call. Records are inserted with a fixed pay
 * type, read back as lists of column-name maps, given new retry counts by id, and deleted by id.
 * Each method catches any exception, prints its stack trace, and returns a sentinel or nothing
 * instead of throwing.
 */
package com.fenneLin.recharge;

import android.content.ContentValues;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.BooksDatabase.CursorWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RechargeDao {

    public static long insertRecord(String tradeNo, String tradeId, String extra, long userid) {
        try {
            ContentValues values = new ContentValues();
            values.put("userid", userid);
            // Pay type is always 1 here, so only queryRecords(1) or a negative argument returns
            // rows inserted by this method.
            values.put("pay_type", 1);
            values.put("trade_no", tradeNo);
            values.put("trade_id", tradeId);
            values.put("extra", extra);
            // Returns the database insert result, or -1 when an exception is caught.
            return BooksDatabase.getInstance(MyApplication.getInstance()).insert("RechargeRecords", values);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static List<Map<String, Object>> queryRecords(int payType) {
        CursorWrapper cursor = null;
        try {
            // A negative pay type selects all records
            String query = "SELECT * FROM RechargeRecords";
            if (payType >= 0) {
                query += " WHERE pay_type = " + payType;
            }
            cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query(query, null);

            // The list is created lazily on the first row, so a query that matches no rows returns
            // null rather than an empty list, the same value returned on an exception.
            List<Map<String, Object>> list = null;
            while (cursor.moveToNext()) {
                Map<String, Object> m = new HashMap<>();
                m.put("id", cursor.getLong(cursor.getColumnIndex("id")));
                m.put("userid", cursor.optLong(cursor.getColumnIndex("userid"), 0L));
                m.put("pay_type", cursor.getInt(cursor.getColumnIndex("pay_type")));
                m.put("trade_no", cursor.optString(cursor.getColumnIndex("trade_no"), ""));
                m.put("trade_id", cursor.optString(cursor.getColumnIndex("trade_id"), ""));
                m.put("extra", cursor.optString(cursor.getColumnIndex("extra"), ""));
                m.put("retry_count", cursor.getInt(cursor.getColumnIndex("retry_count")));

                // Each row becomes its own map, keyed by column name.
                if (list == null) list = new ArrayList<>();
                list.add(m);
            }
            cursor.close();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void deleteRecord(long id) {
        try {
            BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM RechargeRecords WHERE id = " + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateRetryCount(long id, int retryCount) {
        try {
            ContentValues values = new ContentValues();
            // Sets retry_count to the given value rather than incrementing it, so callers pass the
            // new total.
            values.put("retry_count", retryCount);
            BooksDatabase.getInstance(MyApplication.getInstance()).update("RechargeRecords", values, "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
