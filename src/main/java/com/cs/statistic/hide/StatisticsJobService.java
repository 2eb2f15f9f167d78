/*
 * For job id 0, posts an InitTask to the SDK's handler unless the stored state is -1. Both
 * callbacks return false, so the job counts as finished as soon as it starts and is not
 * rescheduled when stopped.
 */
package com.cs.statistic.hide;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import androidx.annotation.RequiresApi;

import lib.sdk.statistics.InitTask;
import lib.sdk.statistics.StatisticsSdk;
import lib.sdk.statistics.util.PreferenceUtil;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class StatisticsJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        if(params.getJobId()==0) {
            StatisticsSdk statisticsSdk = StatisticsSdk.getInstance(getApplicationContext());
            // A stored state of -1 suppresses initialization; any other value lets the task run.
            if (PreferenceUtil.getState(StatisticsSdk.appContext) != -1) {
                statisticsSdk.handler.post(new InitTask(statisticsSdk));
            }
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
