/*
 * WorkManager worker that uploads the current StatisticManager statistic when one exists and
 * reports success whenever doWork returns, so WorkManager never schedules a retry.
 */
package com.prisanex.xeffect.sdk.statistic

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.prisanex.xeffect.App

import app.cache.core.statistic.StatisticManager
class Statistic19Work(val context: Context, workerParams: WorkerParameters): Worker(context, workerParams){

    override fun doWork(): Result {
        // Throws if App has no instance, which fails the work instead of reporting success.
        App.getInstance()!!.run {
            StatisticManager.getStatistic()?.upload()
        }
        return Result.success()
    }
}
