// Stand-in for the statistics SDK's paths.
package d.i.a.h;

import android.os.Environment;

public class j_2 {
    /** The SDK's folder on external storage. */
    public static final String a_4 = Environment.getExternalStorageDirectory().getPath() + "/statistic";
}
