// Stand-in for the video player's caching proxy library (AndroidVideoCache, under its shrunk names):
// where it keeps what it learnt of each source (the app's context).
package d.l.a.t;

import android.content.Context;

public class a {
    public final Context context;

    public a(Context context) {
        this.context = context;
    }
}
