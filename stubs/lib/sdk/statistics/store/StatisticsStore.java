// Stand-in for the maker's statistics SDK's store: the provider's database and the URIs of its
// four tables (statistics_new 1, ctrl_info 2, activity_lifecycle 3, key_value 4).
package lib.sdk.statistics.store;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class StatisticsStore {

    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String[] TABLES = {"statistics_new", "ctrl_info", "activity_lifecycle", "key_value"};
    private static boolean matching;

    public final Context context;
    public SQLiteOpenHelper dbHelper;

    public StatisticsStore(Context context) {
        this.context = context;
        synchronized (URI_MATCHER) {
            if (!matching) {
                for (int i = 0; i < TABLES.length; i++) URI_MATCHER.addURI(authority(context), TABLES[i], i + 1);
                matching = true;
            }
        }
    }

    public static String authority(Context context) {
        return context.getPackageName() + ".statistic";
    }

    public static Uri uri(Context context, String table) {
        return Uri.parse("content://" + authority(context) + "/" + table);
    }
}
