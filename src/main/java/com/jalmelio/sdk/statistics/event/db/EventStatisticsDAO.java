/*
 * Reads and writes event records in the statistics table, opening a database through a new
 * StatisticsDBHelper in each call and closing it before returning. Events are stored as Gson JSON
 * in UTF-8 bytes and rebuilt from that blob in query. query and count filter by type, while update
 * and delete address one row by id.
 */
package com.jalmelio.sdk.statistics.event.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.jalmelio.sdk.statistics.db.StatisticsDBHelper;
import com.jalmelio.sdk.statistics.event.EventEntity;
import com.jalmelio.sdk.statistics.event.pb.model.Event;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件表 statistics(id, type, delay_time, content) 的读写；content 为事件的 JSON。
 */
public class EventStatisticsDAO {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final Gson mGson = new Gson();

    public long insert(EventEntity entity) {
        ContentValues values = new ContentValues();
        values.put("type", entity.getType());
        values.put("delay_time", entity.getDelayTime());
        values.put("content", mGson.toJson(entity.getEvent()).getBytes(UTF8));
        // No connection is kept between calls; each method opens and closes its own.
        SQLiteDatabase db = new StatisticsDBHelper().getWritableDatabase();
        try {
            // Returns the new row id, or -1 on error; EventData stores it as the record's id.
            return db.insert("statistics", null, values);
        } finally {
            db.close();
        }
    }

    public List<EventEntity> query(int type) {
        List<EventEntity> entities = new ArrayList<>();
        SQLiteDatabase db = new StatisticsDBHelper().getWritableDatabase();
        try (Cursor cursor = db.query("statistics", new String[]{"id", "type", "delay_time", "content"},
                "type = ?", new String[]{String.valueOf(type)}, null, null, "id")) {
            while (cursor.moveToNext()) {
                // The indices follow the projection array, so 3 is content, 0 id, 1 type and 2
                // delay_time.
                Event event = mGson.fromJson(new String(cursor.getBlob(3), UTF8), Event.class);
                EventEntity entity = new EventEntity(event);
                entity.setId(cursor.getLong(0));
                entity.setType(cursor.getInt(1));
                entity.setDelayTime(cursor.getLong(2));
                entities.add(entity);
            }
        } finally {
            db.close();
        }
        return entities;
    }

    public int count(int type) {
        SQLiteDatabase db = new StatisticsDBHelper().getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM statistics WHERE type = ?", new String[]{String.valueOf(type)})) {
            // COUNT(*) returns one row even for no matches; the 0 fallback covers a cursor with no
            // row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            db.close();
        }
    }

    public void update(EventEntity entity) {
        ContentValues values = new ContentValues();
        values.put("type", entity.getType());
        // Only type and delay_time are rewritten; the stored event content never changes after
        // insert.
        values.put("delay_time", entity.getDelayTime());
        SQLiteDatabase db = new StatisticsDBHelper().getWritableDatabase();
        try {
            db.update("statistics", values, "id = ?", new String[]{String.valueOf(entity.getId())});
        } finally {
            db.close();
        }
    }

    public void delete(long id) {
        SQLiteDatabase db = new StatisticsDBHelper().getWritableDatabase();
        try {
            // An id with no row deletes nothing and raises no error.
            db.delete("statistics", "id = ?", new String[]{String.valueOf(id)});
        } finally {
            db.close();
        }
    }
}
