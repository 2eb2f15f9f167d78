/*
 * Shows the list presenter's videos as a two-column grid of covers and names. initData binds the
 * grid and observes presenter.viewModel.videoList, and each emission replaces the adapter's data
 * in full. A tap hands the bound ContentInfo to presenter.openVideoDetail. start accepts any
 * context, and open launches from the application context.
 */
package com.garnobex.incall.smallvideo.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.smallvideo.list.VideoListPresenter
import com.bumptech.glide.Glide
import com.garnobex.incall.framework.CommonActivity
import com.prisanex.xeffect.R
import com.prisanex.xeffect.api.store.enity.ContentInfo
import com.syrovio.xeffect.App

/**
 * The small-video (call show) list: the videos' covers in two columns, as VideoListPresenter loads
 * them; a tap opens that video's page.
 */
class SmallVideoListActivity : CommonActivity<VideoListPresenter>() {

    companion object {
        @JvmStatic
        fun start(context: Context, isUnlock: Boolean) {
            val intent = Intent(context, SmallVideoListActivity::class.java)
            intent.putExtra("isUnlock", isUnlock)
            // A non-Activity context, such as the application context that open passes, needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun open() {
            // Uses the application context, so it can be called without an activity at hand;
            // isUnlock is false.
            start(App.getAppContext(), false)
        }
    }

    private val adapter = CoverAdapter()

    override fun createPresenter() = VideoListPresenter(this)

    override fun getLayoutId() = R.layout.activity_small_video_list

    override fun initListeners() {
        findViewById<View>(R.id.small_video_list_tv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        val list = findViewById<RecyclerView>(R.id.small_video_list_rv)
        list.layoutManager = GridLayoutManager(this, 2)
        list.adapter = adapter
        presenter.viewModel.videoList.observe(this) { adapter.setData(it) }
    }

    inner class CoverAdapter : RecyclerView.Adapter<CoverAdapter.CoverHolder>() {
        private val data = ArrayList<ContentInfo>()

        fun setData(list: List<ContentInfo>) {
            // Every list replaces the old one and redraws all items; unlike the detail screen's
            // setData, it never appends.
            data.clear()
            data.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            CoverHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_small_video_list, parent, false))

        override fun onBindViewHolder(holder: CoverHolder, position: Int) {
            val bean = data[position]
            holder.name.text = bean.name
            // Uses preview when it is present and falls back to dpreview, the image the detail
            // page shows as its cover.
            Glide.with(this@SmallVideoListActivity).load(bean.preview ?: bean.dpreview).into(holder.cover)
            // The listener is set again on every bind, so it captures the bean at this position
            // rather than one from an earlier binding.
            holder.itemView.setOnClickListener { presenter.openVideoDetail(bean) }
        }

        override fun getItemCount() = data.size

        inner class CoverHolder(view: View) : RecyclerView.ViewHolder(view) {
            val cover: ImageView = view.findViewById(R.id.small_video_list_iv_cover)
            val name: TextView = view.findViewById(R.id.small_video_list_tv_name)
        }
    }
}
