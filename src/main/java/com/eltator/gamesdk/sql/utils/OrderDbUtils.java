/*
 * Keeps orders in one SQLite table so pays and reports can be checked again later. Each call opens
 * its own helper and closes it when done, so no connection stays open between calls. No method
 * updates a row: saving always inserts, so one order id can have several rows, and the query
 * methods return the oldest match by _id.
 */
package com.eltator.gamesdk.sql.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.utils.ContextHolder;

/**
 * The kept orders in SQLite. A null context falls back to the application context.
 */
public class OrderDbUtils {
    private static final String TABLE = "tw_order";
    private static final OrderDbUtils instance = new OrderDbUtils();

    public static OrderDbUtils getDefault() {
        return instance;
    }

    public void saveOrderInfo(Context context, Order order) {
        ContentValues values = new ContentValues();
        values.put("orderId", order.getOrderId());
        values.put("isReportFail", order.getIsReportFail());
        values.put("payParams", order.getPayParams());
        // try-with-resources closes the helper, and with it the database, after the insert; saving
        // the same order id again adds another row.
        try (Helper helper = new Helper(context)) {
            helper.getWritableDatabase().insert(TABLE, null, values);
        }
    }

    /**
     * The oldest order with this id and flag, or null.
     */
    public Order queryFirstOrderInfoByOrderId(Context context, String orderId, int isReportFail) {
        return queryFirst(context, "orderId=? AND isReportFail=?", orderId, String.valueOf(isReportFail));
    }

    /**
     * The oldest row with flag 0, or null when none is kept.
     */
    public Order queryFirstOrderInfoByPayFail(Context context) {
        return queryFirst(context, "isReportFail=?", "0");
    }

    public Order queryFirstOrderInfoByReportFail(Context context) {
        return queryFirst(context, "isReportFail=?", "1");
    }

    public void delOrderInfo(Context context, String orderId, int isReportFail) {
        // Removes every row of the order with that flag, not only the oldest one.
        delete(context, "orderId=? AND isReportFail=?", orderId, String.valueOf(isReportFail));
    }

    /**
     * Deletes every kept row of the order.
     */
    public void delOrderInfo(Context context, String orderId) {
        delete(context, "orderId=?", orderId);
    }

    private Order queryFirst(Context context, String where, String... args) {
        try (Helper helper = new Helper(context);
             Cursor cursor = helper.getReadableDatabase().query(TABLE, null, where, args, null, null, "_id", "1")) {
            // Sorted by _id with a limit of 1, so the cursor holds at most the oldest match; an
            // empty cursor means none.
            if (!cursor.moveToFirst()) {
                return null;
            }
            Order order = new Order();
            order.setOrderId(cursor.getString(cursor.getColumnIndexOrThrow("orderId")));
            order.setIsReportFail(cursor.getInt(cursor.getColumnIndexOrThrow("isReportFail")));
            order.setPayParams(cursor.getString(cursor.getColumnIndexOrThrow("payParams")));
            return order;
        }
    }

    private void delete(Context context, String where, String... args) {
        try (Helper helper = new Helper(context)) {
            helper.getWritableDatabase().delete(TABLE, where, args);
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // The database file is created on first open, when SQLite runs onCreate for version 1.
            super(ContextHolder.orHeld(context), "eltator_order.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id autoincrements, which gives the insertion order that queryFirst sorts by.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, orderId TEXT,"
                    + " isReportFail INTEGER, payParams TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
