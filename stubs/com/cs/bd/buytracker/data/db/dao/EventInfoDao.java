// Stand-in for the buy-tracker SDK's generated DAO of its events table: each row one event, as JSON.
package com.cs.bd.buytracker.data.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cs.bd.buytracker.data.db.entities.EventInfo;

import java.util.ArrayList;
import java.util.List;

public class EventInfoDao {

    private final SQLiteOpenHelper helper;

    public EventInfoDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS event_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT)");
    }

    /** The new row's id (also set on the event), or -1 when it could not be written. */
    public long insert(EventInfo info) {
        ContentValues values = new ContentValues();
        values.put("event", info.json);
        long id = helper.getWritableDatabase().insert("event_info", null, values);
        if (id != -1) info.id = id;
        return id;
    }

    public List<EventInfo> loadAll() {
        List<EventInfo> list = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query("event_info", new String[]{"_id", "event"}, null, null, null, null, "_id")) {
            while (c.moveToNext()) list.add(new EventInfo(c.getLong(0), c.getString(1)));
        }
        return list;
    }

    public void deleteByKey(Long id) {
        helper.getWritableDatabase().delete("event_info", "_id = ?", new String[]{String.valueOf(id)});
    }
}
