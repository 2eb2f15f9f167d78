/*
 * Hides the given tip view when run; run() reads only tip, never activity.
 */
package lib.app.core.ve;

import android.view.View;

import com.prisanex.xeffect.ve.VETemplateEditActivity;

/** Hides the editor's first-use tip. */
public class HideTipRunnable implements Runnable {

    public final VETemplateEditActivity activity;
    public final View tip;

    public HideTipRunnable(VETemplateEditActivity activity, View tip) {
        this.activity = activity;
        this.tip = tip;
    }

    @Override
    public void run() {
        // GONE rather than INVISIBLE, so the tip no longer takes layout space.
        tip.setVisibility(View.GONE);
    }
}
