/*
 * One process-wide reader over the private "switch_store" preferences, returning int switch
 * values.
 */
package modules.net.client.switches;

import android.content.Context;
import android.content.SharedPreferences;

/** The switch values the servers sent, kept in their own preferences. */
public class SwitchStore {
    private static SwitchStore instance;
    private final SharedPreferences prefs;

    private SwitchStore(Context context) {
        // Uses the application context, so the cached instance holds no activity.
        prefs = context.getApplicationContext().getSharedPreferences("switch_store", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls create only one instance; later calls ignore their
     * context.
     */
    public static synchronized SwitchStore get(Context context) {
        if (instance == null) instance = new SwitchStore(context);
        return instance;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }
}
