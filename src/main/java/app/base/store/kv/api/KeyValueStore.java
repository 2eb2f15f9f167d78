/*
 * Wraps one private SharedPreferences file, opened by name, for boolean reads and writes.
 */
package app.base.store.kv.api;

import android.content.Context;
import android.content.SharedPreferences;

/** A named store of flags, kept in the app's preferences. */
public class KeyValueStore {

    public final SharedPreferences prefs;

    public KeyValueStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() writes to disk in the background, but a getBoolean right after already sees the
        // new value.
        prefs.edit().putBoolean(key, value).apply();
    }
}
