/*
 * Carries the context and state listener for A/B test requests, plus the commerce cid read once
 * from a string resource.
 */
package abtest;

import android.content.Context;

import com.syrovio.xeffect.App;
import com.prisanex.xeffect.R;

public class AbTestRequest {

    public ABTestStateListener listener;
    /**
     * Parsed during class initialization, so the app context must exist first. A non-numeric
     * resource makes the class load fail.
     */
    public static final int cid = Integer.parseInt(App.getAppContext().getString(R.string.cfg_commerce_cid));
    public Context context;

    public AbTestRequest(Context context, ABTestStateListener listener) {
        this.context = context;
        this.listener = listener;
    }

}
