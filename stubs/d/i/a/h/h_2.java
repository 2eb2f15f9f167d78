// Stand-in for the statistics SDK's preferences.
package d.i.a.h;

import android.content.Context;
import android.content.SharedPreferences;

public class h_2 {
    private static h_2 instance;
    public final SharedPreferences a_4;

    private h_2(Context context) {
        a_4 = context.getApplicationContext().getSharedPreferences("statistic_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized h_2 a(Context context) {
        if (instance == null) instance = new h_2(context);
        return instance;
    }
}
