// Stand-in for the video player's caching proxy library (AndroidVideoCache, under its shrunk names):
// its debug log.
package d.l.a;

import android.util.Log;

public class f {
    public static void a(String tag, String message) {
        Log.w(tag, message);
    }
}
