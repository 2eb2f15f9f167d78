// Stand-in for the statistics SDK's date helper.
package d.i.a.h;

import java.util.Calendar;

public class g_2 {
    /** Whether both times fall on the same local calendar day. */
    public static boolean a(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
