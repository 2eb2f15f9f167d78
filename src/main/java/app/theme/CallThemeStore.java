/*
 * Reads the saved call theme through one lazily made shared instance, from the private preferences
 * file "call_theme" under the key "current_theme", and wraps the id in a fresh Theme on each read.
 */
package app.theme;

import android.content.Context;
import android.content.SharedPreferences;

/** The call-show theme in use: the id of the small video that incoming calls show. */
public class CallThemeStore {

    public static class Theme {
        public final String id;

        public Theme(String id) {
            this.id = id;
        }
    }

    private static CallThemeStore instance;
    private final SharedPreferences prefs;

    private CallThemeStore(Context context) {
        prefs = context.getSharedPreferences("call_theme", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two first calls can't make two instances; later calls return the first
     * instance whatever context they pass.
     */
    public static synchronized CallThemeStore getInstance(Context context) {
        if (instance == null) {
            instance = new CallThemeStore(context.getApplicationContext());
        }
        return instance;
    }

    public Theme getCurrentTheme() {
        String id = prefs.getString("current_theme", null);
        // Null when nothing has been saved under the key.
        return id == null ? null : new Theme(id);
    }
}
