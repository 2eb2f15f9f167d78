// Stand-in for the buy-tracker SDK's database session (greenDAO's generated DaoSession): hands out
// the DAO of its one table over the given database.
package com.cs.bd.buytracker.data.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

public class DaoSession {

    private final EventInfoDao eventInfoDao;

    public DaoSession(SQLiteOpenHelper helper) {
        eventInfoDao = new EventInfoDao(helper);
    }

    public EventInfoDao getEventInfoDao() {
        return eventInfoDao;
    }
}
