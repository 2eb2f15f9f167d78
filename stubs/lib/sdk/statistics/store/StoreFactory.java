// Stand-in for the maker's statistics SDK's database: the four tables of its provider.
package lib.sdk.statistics.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StoreFactory {

    public static SQLiteOpenHelper create(Context context) {
        return new SQLiteOpenHelper(context, "statistics.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE statistics_new (_id INTEGER PRIMARY KEY AUTOINCREMENT, protocol INTEGER, function INTEGER, data TEXT, time INTEGER)");
                db.execSQL("CREATE TABLE ctrl_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
                db.execSQL("CREATE TABLE activity_lifecycle (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
                db.execSQL("CREATE TABLE key_value (key TEXT PRIMARY KEY, value TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }
}
