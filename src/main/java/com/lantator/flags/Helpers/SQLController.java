/*
 * Thin wrapper around a SQLite helper for the file "flags.db" at version 1. open must be called
 * before database is used, and close releases it.
 */
package com.lantator.flags.Helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database. No screen keeps a table in it yet.
 */
public class SQLController {

    private final SQLiteOpenHelper dbHelper;
    public SQLiteDatabase database;

    public SQLController(Context context) {
        dbHelper = new SQLiteOpenHelper(context, "flags.db", null, 1) {
            // The create and upgrade hooks are empty, so the file gets no tables and a version
            // change leaves it as it is.
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public SQLController open() {
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }
}
