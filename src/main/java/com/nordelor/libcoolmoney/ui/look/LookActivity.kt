/*
 * Shows draw feed ads as full-screen pages: a RecyclerView with single-item snapping, fed from the
 * view model's feedAds.
 */
package com.nordelor.libcoolmoney.ui.look

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import adsdk.core.source.FeedAdSource
import app.look.draw.DrawFeedAdapter
import app.look.draw.LookViewModel
import com.prisanex.xeffect.R

/**
 * The look feed, opened from a task with the entrance it came from ("entrance"): the draw video
 * ads, one a screen, that its view model loads, with a closing page after them.
 */
class LookActivity : AppCompatActivity() {
    val mLookViewModel: LookViewModel by lazy { ViewModelProvider(this)[LookViewModel::class.java] }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.quaverix_activity_look)
        // The adapter keeps this list; the observer refills it in place and notifies, so the
        // adapter is never replaced.
        val ads = ArrayList<FeedAdSource>()
        val adapter = DrawFeedAdapter(ads)
        val feed = findViewById<RecyclerView>(R.id.look_rv_feed)
        feed.layoutManager = LinearLayoutManager(this)
        feed.adapter = adapter
        // Snapping stops each fling on a single item.
        PagerSnapHelper().attachToRecyclerView(feed)
        mLookViewModel.feedAds.observe(this) {
            // Clearing first makes each emission replace the shown ads rather than add to them.
            ads.clear()
            ads.addAll(it)
            adapter.notifyDataSetChanged()
        }
        mLookViewModel.loadDrawAd(this, null)
    }
}
