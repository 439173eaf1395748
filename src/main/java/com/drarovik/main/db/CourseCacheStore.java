/*
 * Caches course data in SQLite as Gson JSON strings: lessons per class in tbl_course_lesson, and
 * each user's course list in tbl_course. Every method locks the helper shared by all stores, opens
 * the database, runs its statements and closes the database before releasing the lock. Errors are
 * logged and swallowed, so callers see no exception: writes simply do not happen, and lookups
 * return null.
 */
package com.drarovik.main.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarovik.main.retrofit.result.MeCourseResult;
import com.drarovik.main.retrofit.result.Old;
import com.drarovik.main.utils.LogUtil;
import com.google.gson.Gson;

import java.util.List;

/**
 * 课程缓存：班级下的课程及用户的课程列表，每行存为JSON
 */
public class CourseCacheStore extends DbHelperBase {
    private final Gson gson = new Gson();

    /** 缓存班级下的课程 */
    public void save(String scid, List<Old> lessons) {
        if (lessons == null) return;
        // Every store shares one helper, so locking it runs all database work in the app one call
        // at a time.
        synchronized (dbHelper) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                // One transaction for the whole batch: either every lesson is inserted or, on any
                // failure, none is.
                db.beginTransaction();
                // Inserts only; saving the same class twice leaves duplicate rows until
                // clear(scid) removes them.
                for (Old lesson : lessons) {
                    db.execSQL("INSERT INTO tbl_course_lesson(scid,lesson_id,json) VALUES (?, ?, ?)",
                            new Object[]{scid, lesson.LessonID, gson.toJson(lesson)});
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtil.error("缓存课程异常:" + e.getMessage(), e);
            } finally {
                if (db != null) {
                    // Without setTransactionSuccessful having run, endTransaction rolls back every
                    // insert made in this call.
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    /** 清除班级下的课程 */
    public void clear(String scid) {
        synchronized (dbHelper) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.execSQL("DELETE FROM tbl_course_lesson WHERE scid = ?", new Object[]{scid});
            } catch (Exception e) {
                LogUtil.error("清除课程缓存异常:" + e.getMessage(), e);
            } finally {
                if (db != null) db.close();
            }
        }
    }

    /** 按课程id查找缓存的课程，没有时返回null */
    public Old findByLessonId(String lessonId) {
        synchronized (dbHelper) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getReadableDatabase();
                Cursor cursor = db.rawQuery("SELECT json FROM tbl_course_lesson WHERE lesson_id = ? LIMIT 1",
                        new String[]{lessonId});
                // LIMIT 1 returns one row even when duplicates exist; a missing row gives null
                // rather than an exception.
                Old lesson = cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), Old.class) : null;
                cursor.close();
                return lesson;
            } catch (Exception e) {
                LogUtil.error("查找课程缓存异常:" + e.getMessage(), e);
                return null;
            } finally {
                if (db != null) db.close();
            }
        }
    }

    /** 缓存用户的课程列表，替换该用户原有的 */
    public void saveCourses(String uid, MeCourseResult[] courses) {
        synchronized (dbHelper) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                // The delete and the inserts share one transaction, so a failure keeps the user's
                // old list. A null courses array throws inside the try, is logged, and also rolls
                // back the delete.
                db.execSQL("DELETE FROM tbl_course WHERE uid = ?", new Object[]{uid});
                for (MeCourseResult course : courses) {
                    db.execSQL("INSERT INTO tbl_course(uid,json) VALUES (?, ?)", new Object[]{uid, gson.toJson(course)});
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtil.error("缓存课程列表异常:" + e.getMessage(), e);
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }
}
