// Stand-in for the maker's statistics SDK's preferences: its state on this install (-1 until the
// SDK first started).
package lib.sdk.statistics.util;

import android.content.Context;

public class PreferenceUtil {

    public static int getState(Context context) {
        return context.getSharedPreferences("statistics_sdk", Context.MODE_PRIVATE).getInt("state", -1);
    }

    public static void setState(Context context, int state) {
        context.getSharedPreferences("statistics_sdk", Context.MODE_PRIVATE).edit().putInt("state", state).apply();
    }
}
