/*
 * Supplies SQLiteDatabase with plain SQLiteCursor instances built from the driver, edit table and
 * query it passes in, adding no behaviour of its own.
 */
package com.peltemex.travel.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

class SQLiteCursorFactory implements SQLiteDatabase.CursorFactory {
    @Override
    public Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        SQLiteCursor cursor = new SQLiteCursor(database, driver, editTable, query);
        return cursor;
    }
}
