/*
 * Gives every DAO subclass the same SQLiteOpenHelper for the app database, which creates all
 * tables on first use. The helper is built lazily and rebuilt only when App.getContext() returns a
 * different object than the one it was built with. Subclasses use dbHelper both for database
 * access and as their lock.
 */
package com.drarovik.main.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarovik.main.app.App;

/**
 * DAO的基类：所有DAO共用一个SQLiteOpenHelper，并以它作为锁
 */
public class DbHelperBase {
    private static final String DB_NAME = "tjwx.db";
    private static final int DB_VERSION = 1;
    /**
     * Shared by all instances and guarded by the synchronized getHelper.
     */
    private static SQLiteOpenHelper sharedHelper;
    private static Context helperContext;

    /**
     * Set once in the constructor, so an instance keeps the helper that existed when it was built.
     */
    protected SQLiteOpenHelper dbHelper;

    public DbHelperBase() {
        dbHelper = getHelper();
    }

    private static synchronized SQLiteOpenHelper getHelper() {
        Context context = App.getContext();
        // Comparison is by identity: a different context object forces a new helper, even one for
        // the same database file.
        if (sharedHelper == null || helperContext != context) {
            helperContext = context;
            sharedHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // onCreate runs only when the database file does not exist yet. All columns
                    // are TEXT, and no table declares a key.
                    db.execSQL("CREATE TABLE tbl_paper(id TEXT, item_name TEXT, score TEXT, year TEXT, time TEXT)");
                    db.execSQL("CREATE TABLE tbl_word(id TEXT, type TEXT, opt TEXT, subject_id TEXT, content TEXT,"
                            + " answer TEXT, analysis TEXT, forEign_id TEXT)");
                    db.execSQL("CREATE TABLE tbl_word_option(id TEXT, word_id TEXT, content TEXT, orderno TEXT)");
                    db.execSQL("CREATE TABLE tbl_children(id TEXT, word_id TEXT, type TEXT, opt TEXT, subject_Id TEXT,"
                            + " count TEXT, answer TEXT, analysis TEXT)");
                    db.execSQL("CREATE TABLE tbl_children_options(id TEXT, children_id TEXT, content TEXT, orderno TEXT)");
                    db.execSQL("CREATE TABLE tbl_course_lesson(scid TEXT, lesson_id TEXT, json TEXT)");
                    db.execSQL("CREATE TABLE tbl_course(uid TEXT, json TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return sharedHelper;
    }
}
