// Stand-in for the ad SDK's display tracker: the activity that ads are to show in, held weakly.
package ads.display.tracker;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class AdActivityHolder {
    private WeakReference<Activity> activity = new WeakReference<>(null);

    public void attach(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activity.get();
    }
}
