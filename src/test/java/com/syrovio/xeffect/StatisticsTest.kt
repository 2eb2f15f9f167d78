/*
 * Checks that statistics recorded while the server is down are kept and uploaded later. The first
 * test records a line with no server, finds it in the statistics content provider, then runs the
 * scheduled job against a new server until the provider is empty and the server has the line. The
 * second test stores the retention event in the tracker's database while the server is down, then
 * starts the event statistics with a server up and waits for the row to go. waitUntil advances the
 * looper and sleeps in real time, so background threads can finish too.
 */
package com.syrovio.xeffect

import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.data.EventStore
import app.data.db.DbManager
import app.statistics.EventStatistics
import com.cs.statistic.StatisticsManager
import com.cs.statistic.hide.StatisticsJobService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.LoopbackServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StatisticsTest {
    /**
     * A getter, so each use reads AppWalk.app at that moment.
     */
    private val app get() = AppWalk.app

    /**
     * A line recorded while the server can't be reached stays in the statistics provider, and goes to
     * the server when the SDK's scheduled job runs.
     */
    @Test
    fun aLineKeptInTheProviderIsUploadedByTheScheduledJob() {
        val uri = Uri.parse("content://${app.packageName}.statistic/statistics_new")
        // A server is started and stopped at once, so the upload below finds no server to reach.
        LoopbackServer.start(0).stop()
        StatisticsManager.getInstance(app).uploadStaticData(101, 7, "7||tab||open||1")
        AppWalk.waitFor(1000)
        // The line stays in the provider because its upload could not get through.
        assertEquals(listOf("7||tab||open||1"), lines(uri))
        val server = LoopbackServer.start(0)
        try {
            // The pending job with id 0 is the one the statistics manager scheduled; !! fails the
            // test if none was scheduled.
            val job = app.getSystemService(JobScheduler::class.java).getPendingJob(0)!!
            assertEquals(StatisticsJobService::class.java.name, job.service.className)
            Robolectric.setupService(StatisticsJobService::class.java)
                .onStartJob(JobParameters(null, null, job.id, job.extras, null, null, 0, false, false, false, null, null, null))
            waitUntil { lines(uri).isEmpty() }
            // The server must have an event carrying function 7 and exactly the recorded line as
            // its data.
            assertTrue(server.events.any { it.get("function")?.asInt == 7 && it.get("data").asString == "7||tab||open||1" })
        } finally {
            server.stop()
        }
    }

    /**
     * The retention broadcast's event is kept in the tracker's database while the server can't be
     * reached, and the next start of the event statistics uploads it.
     */
    @Test
    fun theRetentionEventIsKeptUntilItsUploadGoesThrough() {
        var server = LoopbackServer.start(0)
        AppWalk.toMainScreen()
        server.stop()
        // The broadcast action is the one that records the retention event.
        app.sendBroadcast(Intent("action_upload_retain_statistic"))
        // The lambda queries the database again on each call, so every check sees the current
        // rows.
        val dao = { DbManager.getInstance(app).daoSession.eventInfoDao.loadAll().filter { it.json.contains("af_retention") } }
        waitUntil { dao().isNotEmpty() }
        // The extra two seconds let any retries run; exactly one row must remain, so failed
        // uploads add no duplicates.
        AppWalk.waitFor(2000)
        assertEquals(1, dao().size)
        server = LoopbackServer.start(0)
        try {
            // Only constructing EventStatistics is needed; it sends the stored events.
            EventStatistics(EventStore(app), null)
            waitUntil { dao().isEmpty() }
            assertTrue(server.events.any { it.toString().contains("af_retention") })
        } finally {
            server.stop()
        }
    }

    /**
     * Reads the data column in _id order, which is the order the rows were inserted, and closes
     * the cursor through use.
     */
    private fun lines(uri: Uri): List<String> =
        app.contentResolver.query(uri, arrayOf("data"), null, null, "_id")!!.use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }

    /**
     * Tries for up to ten seconds of wall-clock time. Each pass advances the main looper by 100 ms
     * and sleeps 10 ms so worker threads can run. The final assertion fails if the condition never
     * held.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        assertTrue(condition())
    }
}
