/*
 * Opens buytracker.db at schema version 1 through a single process-wide helper, and onCreate
 * builds the event table through EventInfoDao when the file is first made. getInstance is
 * synchronized, so concurrent first calls build only one helper, and the helper keeps the
 * application context rather than the caller's. Each createDaoSession call builds a new DaoSession
 * on this helper.
 */
package app.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cs.bd.buytracker.data.db.dao.DaoSession;
import com.cs.bd.buytracker.data.db.dao.EventInfoDao;

/** The buy tracker's database, with the events still to be uploaded. */
public class DbManager extends SQLiteOpenHelper {

    private static DbManager instance;

    public DaoSession daoSession;

    private DbManager(Context context) {
        super(context, "buytracker.db", null, 1);
    }

    public static synchronized DbManager getInstance(Context context) {
        if (instance == null) {
            instance = new DbManager(context.getApplicationContext());
        }
        return instance;
    }

    public DaoSession createDaoSession() {
        return new DaoSession(this);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        EventInfoDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
