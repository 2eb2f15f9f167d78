/*
 * Turns broadcasts into A/B test and ad-switch actions. The scheduled action re-requests every
 * test id, a connectivity change is passed to each NetworkChangeNotifier subscriber, and
 * "ABSwitch" reapplies the ad switches. Intents with no action are ignored.
 */
package abtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.ad.AdSetting;
import modules.app.main.util.NetworkChangeNotifier;
import modules.base.ab.client.core.config.AbIds;

public class AbTestReceiver extends BroadcastReceiver {

    public AbTestReceiver(RetryPolicy policy) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) return;
        if ("schedule_action_abtest".equals(action)) {
            AbTestManager.getInstance(context).requestAbTests(AbIds.ALL);
            return;
        }
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            for (NetworkChangeNotifier.Subscriber s : NetworkChangeNotifier.getInstance().listeners.values()) {
                s.onEvent();
            }
        } else if (action.equals("ABSwitch")) { //获取开关
            // Passes false here, whereas AbTestManager.handleMessage passes true after a
            // successful parse.
            AdSetting.Companion.get().applyAdSwitch(false);
        }
    }
}
