package com.garnobex.incall.smallvideo.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.nordelor.base.base.BaseSupportActivity
import com.prisanex.xeffect.R
import com.syrovio.xeffect.App

/**
 * The small-video (call show) list screen. The list itself is VideoListPresenter's job
 * (app/smallvideo/list), which joins here once its data classes are in the build.
 */
class SmallVideoListActivity : BaseSupportActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, isUnlock: Boolean) {
            val intent = Intent(context, SmallVideoListActivity::class.java)
            intent.putExtra("isUnlock", isUnlock)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun open() {
            start(App.getAppContext(), false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_host)
    }
}
