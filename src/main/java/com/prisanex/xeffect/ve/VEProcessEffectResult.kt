/*
 * Shows a generated effect video from a file path passed in the launching intent, and plays it in
 * a MainVideoItem whose pause, resume and destroy calls follow the activity lifecycle. start()
 * puts the output path and map id into extras. onCreate reads them into the EffectResultViewModel
 * and the mapId field, and sends a statistic event when a map id is present. onClose closes the
 * delegate, and deleteOutputFiles then removes the entries of the output path's parent directory
 * and finishes. A StopEvent(true) is posted on RxEventBus both there and in onDestroy.
 */
package com.prisanex.xeffect.ve

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider

import com.nordelor.base.base.BaseSupportActivity
import com.nordelor.base.widget.RippleView
import com.prisanex.xeffect.R
import com.prisanex.xeffect.sdk.statistic.StatisticBean
import com.syrovio.xeffect.ui.home.MainVideoItem

import core.app.main.bus.events.StopEvent
import common.app.base.ad.flow.ResultCallback
import com.prisanex.xeffect.sdk.statistic.StatisticBuilderFactory
import core.app.main.viewmodel.EffectResultViewModel
import core.base.common.event.RxEventBus
import core.common.base.util.ActivityHelper

import java.io.File

/**
 * As a ResultCallback, its onClose is the route that leads to the output files being removed.
 */
class VEProcessEffectResult : BaseSupportActivity(), ResultCallback {

    lateinit var viewModel: EffectResultViewModel
    val logTag = "VEProcessEffect"
    /**
     * Content id for the statistic event; it stays null when the intent carries no key_map_id
     * extra, and then no event is sent.
     */
    var mapId: String? = null

    companion object {
        @JvmStatic
        fun start(context: Context, outputPath: String, mapId: String) {
            val intent = Intent(context, VEProcessEffectResult::class.java)
            intent.putExtra("out_path", outputPath)
            intent.putExtra("key_map_id", mapId)
            // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an activity, such
            // as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * The delegate is closed first; deleteOutputFiles also finishes the activity.
     */
    override fun onClose() {
        delegate.close()
        deleteOutputFiles()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ve_progress_effect_result)
        ActivityHelper.setupWindow(this)

        ActivityHelper.setupStatusBar(this)

        ActivityHelper.fitStatusBarPadding(this, findViewById<RelativeLayout>(R.id.ve_result_layout))
        viewModel =
                ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
                        EffectResultViewModel::class.java)
        // The out_path extra is required, and the non-null assertion throws when the activity is
        // launched without it.
        viewModel.outputPath = intent.getStringExtra("out_path")!!
        mapId = intent.getStringExtra("key_map_id")
        findViewById<RippleView>(R.id.ve_base_top_show).isEnabled = false
        // Only when a map id was passed is a generate_f000 statistic sent, with that id as its
        // content id.
        mapId?.let {
            val builder: StatisticBean.Builder = StatisticBuilderFactory.newBuilder()
            builder.eventCode = "generate_f000"
            builder.contentId = it
            builder.build().sendStatistic()
        }
        findViewById<ImageView>(R.id.ve_base_top_back).setOnClickListener {
            finish()
        }
        findViewById<RippleView>(R.id.ve_base_top_show).setOnClickListener {
            Toast.makeText(this, "share ", Toast.LENGTH_SHORT).show()
        }

        findViewById<RippleView>(R.id.ve_base_top_show).isEnabled = true
        findViewById<MainVideoItem>(R.id.ve_video_item_view).visibility = View.VISIBLE
        findViewById<MainVideoItem>(R.id.ve_video_item_view).setVideo(Uri.parse(viewModel.outputPath))
        findViewById<MainVideoItem>(R.id.ve_video_item_view).releaseVideo()
        findViewById<MainVideoItem>(R.id.ve_video_item_view).setMute(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MainVideoItem>(R.id.ve_video_item_view).onDestroyed()
        // The same StopEvent(true) is posted from deleteOutputFiles, so subscribers receive it
        // whichever way the screen ends.
        RxEventBus.getInstance().subject.onNext(StopEvent(true))
    }

    override fun onPause() {
        super.onPause()
        findViewById<MainVideoItem>(R.id.ve_video_item_view).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MainVideoItem>(R.id.ve_video_item_view).onResume()
    }

    var enabled = true

    // Deletes every file in the output file's directory, then closes the screen.
    fun deleteOutputFiles() {
        RxEventBus.getInstance().subject.onNext(StopEvent(true))
        // Keeps everything before the last slash, so /data/out/effect.mp4 becomes /data/out. A
        // path without a slash gives lastIndexOf -1, and substring then throws.
        val path = viewModel.outputPath.substring(0, viewModel.outputPath.lastIndexOf("/"))
        val file = File(path)
        kotlin.run {
            // A missing directory skips deletion and goes straight to finish.
            if (!file.exists()) {
                return@run
            }
            // Every entry in the directory is deleted, not only the output file. File.delete does
            // not remove a non-empty subdirectory.
            file.listFiles().forEach {
                if (it.exists()) {
                    it.delete()
                }
            }
        }
        finish()
    }
}
