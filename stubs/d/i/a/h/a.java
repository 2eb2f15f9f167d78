// Stand-in for the statistics SDK's process helper.
package d.i.a.h;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class a {
    /** Name of the current process, or null when the system does not list it. */
    public static String d(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) return null;
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) return info.processName;
        }
        return null;
    }
}
