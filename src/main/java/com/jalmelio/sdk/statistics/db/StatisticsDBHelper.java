/*
 * Opens the SQLite database that holds statistics, with one table of event rows (type, delay time,
 * blob content) and one of model rows (text data, timestamp). onCreate makes both tables.
 * onUpgrade brings an older database up to version 6, copying rows from three older per-kind
 * tables into the statistics table with a type code for each, then dropping them. The context
 * comes from StatisticsConfig, so it must be set before this helper is built.
 */
package com.jalmelio.sdk.statistics.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalmelio.sdk.statistics.StatisticsConfig;

/**
 * 统计 数据库操作类
 */

public class StatisticsDBHelper extends SQLiteOpenHelper {
    // 数据库版本号
    private static final int DATABASE_VERSION = 6;
    // 数据库名称
    private static final String DATABASE_NAME = "mx_stat.db";

    // 新建事件数据表
    private static final String SQL_CREATE_TABLE_EVENT_STATISTICS =
            "CREATE TABLE IF NOT EXISTS statistics (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "type INTEGER, " +
                    "delay_time INTEGER, " +
                    "content BLOB)";

    // 新建模块数据表
    private static final String SQL_CREATE_TABLE_MODEL_STATISTICS =
            "CREATE TABLE IF NOT EXISTS model (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "data TEXT, " +
                    "timestamp INTEGER)";

    public StatisticsDBHelper() {
        // A null cursor factory means the default cursors are used.
        super(StatisticsConfig.getContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE_EVENT_STATISTICS);
        db.execSQL(SQL_CREATE_TABLE_MODEL_STATISTICS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version-5 database lacks only the model table. CREATE TABLE IF NOT EXISTS leaves an
        // existing table unchanged, so running it again in finally does no harm.
        if (oldVersion == 5) {
            // 新增model表
            try {
                db.execSQL(SQL_CREATE_TABLE_MODEL_STATISTICS);
            } catch (Exception e) {

            } finally {
                db.execSQL(SQL_CREATE_TABLE_MODEL_STATISTICS);
            }
        }

        // The finally block runs whether or not the copying succeeded, so the old cache, delay and
        // multi tables are dropped and both current tables exist either way.
        if (oldVersion < 5) {
            try {
                db.execSQL(SQL_CREATE_TABLE_EVENT_STATISTICS);

                // The three copies run in this order, so rows copied later get higher
                // AUTOINCREMENT ids: cache rows first, then delay rows, then multi rows.
                transferCacheDataOnUpgrade(db);
                transferDelayDataOnUpgrade(db);
                transferMultiDataOnUpgrade(db);

            } catch (Exception e) {

            } finally {
                db.execSQL("DROP TABLE IF EXISTS cache_table");
                db.execSQL("DROP TABLE IF EXISTS delay_table");
                db.execSQL("DROP TABLE IF EXISTS multi_table");
                db.execSQL(SQL_CREATE_TABLE_EVENT_STATISTICS);
                db.execSQL(SQL_CREATE_TABLE_MODEL_STATISTICS);
            }
        }
    }


    private void transferCacheDataOnUpgrade(SQLiteDatabase db) {
        Cursor cache = db.query("cache_table", null, null, null, null, null, null);
        while (cache.moveToNext()) {
            // Only _content is copied, so delay_time is left NULL for these rows.
            byte[] content = cache.getBlob(cache.getColumnIndex("_content"));
            ContentValues values = new ContentValues();
            values.put("type", 0); // 0代表缓存数据
            values.put("content", content);
            db.insert("statistics", null, values);
        }
        cache.close();
    }

    private void transferDelayDataOnUpgrade(SQLiteDatabase db) {
        Cursor delay = db.query("delay_table", null, null, null, null, null, null);
        while (delay.moveToNext()) {
            // The old _delaytime value is carried over into delay_time.
            long delay_time = delay.getLong(delay.getColumnIndex("_delaytime"));
            byte[] content = delay.getBlob(delay.getColumnIndex("_content"));
            ContentValues values = new ContentValues();
            values.put("delay_time", delay_time);
            values.put("type", 2); // 代表DELAY类型
            values.put("content", content);
            db.insert("statistics", null, values);
        }
        delay.close();
    }

    private void transferMultiDataOnUpgrade(SQLiteDatabase db) {
        Cursor multi = db.query("multi_table", null, null, null, null, null, null);
        while (multi.moveToNext()) {
            byte[] content = multi.getBlob(multi.getColumnIndex("_content"));
            ContentValues values = new ContentValues();
            // The copy uses these type codes: 0 for cache rows, 2 for delayed rows and 1 here.
            values.put("type", 1); // 代表多条数据
            values.put("content", content);
            db.insert("statistics", null, values);
        }
        multi.close();
    }
}
