/*
 * Each method opens its own writable database through a new StatisticsDBHelper and closes it
 * before returning, so no connection lives between calls. Calling query() with a growing skip
 * walks the table from the lowest id without deleting anything.
 */
package com.jalmelio.sdk.statistics.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.jalmelio.sdk.statistics.db.StatisticsDBHelper;
import com.jalmelio.sdk.statistics.model.ModelEntity;

/**
 * 模块表 model(id, data, timestamp) 的读写。
 */
public class ModelStatisticsDAO {

    /**
     * 跳过 skip 条后的一条记录，没有则为 null。
     */
    public ModelEntity query(int skip) {
        SQLiteDatabase db = new StatisticsDBHelper().getWritableDatabase();
        // Rows are ordered by id, so skip 0 gives the lowest id and skip 2 the third row. The
        // cursor closes before the finally block closes the database.
        try (Cursor cursor = db.rawQuery("SELECT id, data FROM model ORDER BY id LIMIT 1 OFFSET ?",
                new String[]{String.valueOf(skip)})) {
            if (!cursor.moveToFirst()) return null;
            String json = cursor.getString(1);
            ModelEntity entity = new Gson().fromJson(json, ModelEntity.class);
            entity.setId(cursor.getInt(0));
            entity.setJson(json);
            return entity;
        } catch (Exception e) {
            return null;
        } finally {
            db.close();
        }
    }

    public boolean delete(int id) {
        SQLiteDatabase db = new StatisticsDBHelper().getWritableDatabase();
        try {
            // Returns true only when a row with this id was removed; an id that is not in the
            // table gives false.
            return db.delete("model", "id = ?", new String[]{String.valueOf(id)}) > 0;
        } finally {
            db.close();
        }
    }

    public int count() {
        SQLiteDatabase db = new StatisticsDBHelper().getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM model", null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            db.close();
        }
    }

    public void insert(String json) {
        ContentValues values = new ContentValues();
        values.put("data", json);
        // This column holds the insertion time, not the timestamp stored inside the JSON.
        values.put("timestamp", System.currentTimeMillis());
        SQLiteDatabase db = new StatisticsDBHelper().getWritableDatabase();
        try {
            db.insert("model", null, values);
        } finally {
            db.close();
        }
    }
}
