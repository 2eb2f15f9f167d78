/*
 * A process-wide singleton that registers one AbTestReceiver when it is created and arms a
 * one-shot wake-up alarm for the next AB-test fetch. The receiver is registered for three actions:
 * the alarm's own "schedule_action_abtest" broadcast, connectivity changes and "ABSwitch".
 * waitingForNetwork and retryCount are public mutable fields that the code shown here never
 * changes.
 */
package abtest;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * When the AB-test configs are fetched again: holds the retry count and sets the alarm that
 * AbTestReceiver answers with a new request.
 */
public class RetryPolicy {
    private static RetryPolicy instance;

    public final Context context;
    public final AlarmManager alarmManager;
    public boolean waitingForNetwork;
    public int retryCount;

    private RetryPolicy(Context context) {
        // The application context keeps the long-lived singleton and its registered receiver from
        // holding on to an activity.
        this.context = context.getApplicationContext();
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        IntentFilter filter = new IntentFilter("schedule_action_abtest");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("ABSwitch");
        this.context.registerReceiver(new AbTestReceiver(this), filter);
    }

    public static synchronized RetryPolicy getInstance(Context context) {
        // Only the first call's context is used; later contexts are ignored.
        if (instance == null) instance = new RetryPolicy(context);
        return instance;
    }

    /** The next request goes out delayMillis from now. */
    public void schedule(long delayMillis) {
        // Request code 0 with the same action yields the same PendingIntent, and set() replaces an
        // alarm that is still pending, so only one retry is armed at a time: schedule(60000)
        // followed by schedule(5000) fires once, after 5 seconds.
        PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent("schedule_action_abtest"),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP counts in wall-clock time and wakes the device, so changing the device clock
        // moves the trigger.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, intent);
    }
}
