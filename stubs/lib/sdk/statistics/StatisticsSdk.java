// Stand-in for the maker's statistics SDK's core: started once per process, it marks the SDK as
// started on this install and schedules its upload job (job 0 of StatisticsJobService), which
// runs InitTask on the SDK's own thread.
package lib.sdk.statistics;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.cs.statistic.hide.StatisticsJobService;

import java.util.concurrent.TimeUnit;

import lib.sdk.statistics.util.PreferenceUtil;

public class StatisticsSdk {

    /** How often the recorded lines are uploaded. */
    public static final long UPLOAD_INTERVAL = TimeUnit.HOURS.toMillis(8);

    public static Context appContext;
    private static StatisticsSdk instance;

    public final Handler handler;

    private StatisticsSdk(Context context) {
        appContext = context.getApplicationContext();
        HandlerThread thread = new HandlerThread("statistics");
        thread.start();
        handler = new Handler(thread.getLooper());
        PreferenceUtil.setState(appContext, 1);
        JobScheduler scheduler = (JobScheduler) appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(new JobInfo.Builder(0, new ComponentName(appContext, StatisticsJobService.class))
                .setPeriodic(UPLOAD_INTERVAL)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build());
    }

    public static synchronized StatisticsSdk getInstance(Context context) {
        if (instance == null) instance = new StatisticsSdk(context);
        return instance;
    }

    /** The provider answers queries once the SDK has started in this process. */
    public static boolean isQueryEnabled() {
        return appContext != null;
    }
}
