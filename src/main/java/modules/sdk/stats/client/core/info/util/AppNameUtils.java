package modules.sdk.stats.client.core.info.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppNameUtils {

    private AppNameUtils() {
    }

    /** The app's label as the launcher shows it, or "" when it can't be read. */
    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return String.valueOf(pm.getApplicationLabel(context.getApplicationInfo()));
        } catch (Exception e) {
            return "";
        }
    }
}
