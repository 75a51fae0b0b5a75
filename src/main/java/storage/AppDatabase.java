/*
 * Keeps one SupportSQLiteOpenHelper for weidersix.db per application context and hands out its
 * writable database. The card and weider_six tables are created when the file is first opened. get
 * is synchronized, so concurrent callers share a single helper instead of opening two.
 */
package storage;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import sqlite.FrameworkOpenHelperFactory;

/**
 * Opens the app's SQLite database through FrameworkOpenHelperFactory, once per application.
 */
final class AppDatabase {

    /**
     * The application the current helper was opened for; get compares it by identity.
     */
    private static Context owner;
    private static SupportSQLiteOpenHelper helper;

    static synchronized SupportSQLiteDatabase get(Context context) {
        Context application = context.getApplicationContext();
        // One application has one helper; a new application (each test run) opens its own files.
        if (helper == null || owner != application) {
            owner = application;
            helper = open(application);
        }
        // The first call creates or opens the file, running the callback's onCreate when the
        // database is new.
        return helper.getWritableDatabase();
    }

    private static SupportSQLiteOpenHelper open(Context context) {
        // Schema version 1 is what the helper compares with the stored version on open.
        SupportSQLiteOpenHelper.Callback callback = new SupportSQLiteOpenHelper.Callback(1) {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // Each card row holds a day's date as an INTEGER with its status and day number;
                // weider_six holds series and repeat keyed by day id.
                db.execSQL("CREATE TABLE card (id INTEGER PRIMARY KEY, date INTEGER NOT NULL, status INTEGER NOT NULL, current_day INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE weider_six (id INTEGER PRIMARY KEY, series INTEGER NOT NULL, repeat INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return new FrameworkOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(context)
                .name("weidersix.db")
                .callback(callback)
                .build());
    }
}
