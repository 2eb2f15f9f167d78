/*
 * Drives the news pages under Robolectric at a fixed 360×640 dp xhdpi screen with native graphics.
 * Each test hosts one fragment in a plain AppCompatActivity through host, which commits the
 * fragment at once and drains the main looper. shownPage and rows then read the pager's current
 * content view and its visible text rows. The tests check the stories of two tabs, the paging and
 * opening of a story, and the tab-to-channel mapping. The last test serves an ab-test config from
 * a loopback server and checks the web page's loaded URL.
 */
package com.syrovio.xeffect

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.news.NewsTabsFragment
import app.news.NewsWebFragment
import com.baidu.mobads.sdk.api.CpuAdView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.prisanex.xeffect.R
import cool.base.prefs.PrefsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.LoopbackServer
import java.time.Duration

/** The news tabs with a content page per channel, and the configured news web page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NewsTest {
    /** Hosts the fragment in an activity, as Android hosts a fragment. */
    private fun host(fragment: Fragment): AppCompatActivity {
        // commitNow adds the fragment synchronously; the idle afterwards runs whatever work the
        // fragment posted while its view was created.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun shownPage(activity: AppCompatActivity): CpuAdView {
        val pager = activity.findViewById<ViewPager>(R.id.mViewPager)
        // This asks the adapter for the page at the pager's current position, cast to Fragment.
        // requireView throws if that page has no view yet. The page's first child must be the
        // content ad view, or the cast fails.
        val page = pager.adapter!!.instantiateItem(pager, pager.currentItem) as Fragment
        return (page.requireView() as ViewGroup).getChildAt(0) as CpuAdView
    }

    /**
     * Walks the tree depth first, in child order, and keeps only shown TextViews. So first() is
     * the first row in layout order and last() is the final one. A text view under a hidden parent
     * is not shown, so it is skipped.
     */
    private fun rows(view: View): List<TextView> = when (view) {
        is TextView -> if (view.isShown) listOf(view) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun eachTabShowsItsChannelsStoriesAndATappedStoryOpensInTheWebPage() {
        val activity = host(NewsTabsFragment())
        AppWalk.shot(activity)
        val recommended = rows(shownPage(activity))
        // Rows read "Channel <id> · page <n> · story <m>"; the first tab starts at channel 1022,
        // page 1.
        assertEquals("Channel 1022 · page 1 · story 1", recommended.first().text.toString())
        // the last row asks for the next page
        recommended.last().performClick()
        // After the tap the same page must hold page 2's stories as well, so the check uses any
        // rather than first.
        assertTrue(rows(shownPage(activity)).any { it.text == "Channel 1022 · page 2 · story 1" })

        // Selecting the second tab moves the pager; the idle lets the new page create its view
        // before shownPage reads it.
        activity.findViewById<TabLayout>(R.id.mTabBar).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        val videos = shownPage(activity)
        val stories = rows(videos)
        assertEquals("Channel 1057 · page 1 · story 1", stories.first().text.toString())
        AppWalk.shot(activity)

        stories[1].performClick()
        assertTrue(videos.webView.isShown)
        // The story is shown with loadDataWithBaseURL, so its HTML data, not a URL, carries the
        // story's title.
        assertTrue(shadowOf(videos.webView).lastLoadDataWithBaseURL.data.contains("Channel 1057 · page 1 · story 2"))
    }

    @Test
    fun tabTitlesMapToTheirChannelsAndUnknownTitlesToTheRecommendedOne() {
        val activity = host(NewsTabsFragment())
        val pager = activity.findViewById<ViewPager>(R.id.mViewPager)
        // channelIds lists one channel per tab in tab order; titles that have no mapping fall back
        // to 1022, the recommended tab's channel.
        val adapter = pager.adapter as NewsTabsFragment.TabPagerAdapter
        // recommended, video, hot, entertainment, society (unmapped), military, history (unmapped), health, sport, finance
        assertEquals(listOf(1022, 1057, 1081, 1001, 1022, 1012, 1022, 1043, 1002, 1006), adapter.channelIds)
    }

    @Test
    fun webPageLoadsTheConfiguredLinkWithTheDeviceId() {
        val server = LoopbackServer.start(0)
        try {
            // The config entry for 1151 points url_link at the loopback server's "news" path, so
            // the loaded URL can be matched against server.url().
            server.abConfigs[1151] = JsonParser.parseString("""[{"url_link":"${server.url()}news"}]""").asJsonArray
            AppWalk.toMainScreen()
            val prefs = PrefsStore.get(AppWalk.app)
            val end = System.currentTimeMillis() + 20_000
            // Polls the stored ab-test data until it contains the 1151 entry, for at most 20 s.
            // The fragment is created only afterwards, because it reads the link when it starts.
            // If the entry never arrives, the URL assertion fails.
            while (prefs.getString("key_abtest_data", "")!!.indexOf("infos_1151") < 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
            val activity = host(NewsWebFragment())
            val web = activity.findViewById<WebView>(R.id.mWebView)
            // The page appends an "aid" query parameter carrying the device id to the configured
            // link.
            assertTrue(shadowOf(web).lastLoadedUrl.startsWith("${server.url()}news?aid="))
        } finally {
            server.stop()
        }
    }
}
