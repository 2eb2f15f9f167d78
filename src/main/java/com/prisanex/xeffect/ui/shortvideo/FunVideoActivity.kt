/*
 * Shows a full-screen short-video feed from the KsAdSDK content page, with a back button that
 * finishes the activity. onCreate loads the page, mounts its fragment in the container and
 * attaches a FunVideoPageLoadListener. It also creates a DrawVideoAdManager, which onDestroy
 * releases.
 */
package com.prisanex.xeffect.ui.shortvideo

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsContentPage
import com.kwad.sdk.api.KsScene
import com.prisanex.xeffect.R
import com.base.lib.util.StatusBarUtils
import core.xeffect.app.ad.draw.DrawVideoAdManager
import core.xeffect.app.ui.shortvideo.FunVideoPageLoadListener
import kotlinx.android.synthetic.main.activity_fun_video.*

class FunVideoActivity : AppCompatActivity() {

    private lateinit var ksContentPage: KsContentPage
    private lateinit var drawVideoAdMgr: DrawVideoAdManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fun_video)
        StatusBarUtils.setTranslucent(this)
        StatusBarUtils.setLightMode(this)
        StatusBarUtils.fitStatusBar(this, fun_video_title_bar)
        // 按钮
        fun_video_tv_back.setOnClickListener {
            finish()
        }
        val contentScene = KsScene.Builder(5380000050).build()
        ksContentPage = KsAdSDK.getLoadManager().loadContentPage(contentScene)
        ksContentPage.setAddSubEnable(true)
        // commitAllowingStateLoss avoids an exception if the activity state has already been saved
        // when this runs.
        supportFragmentManager.beginTransaction().replace(R.id.fun_video_fl_video_container, ksContentPage.fragment)
            .commitAllowingStateLoss()
        ksContentPage.addPageLoadListener(FunVideoPageLoadListener(this))
        drawVideoAdMgr = DrawVideoAdManager(baseContext, 1051, 10333, "FunVideoAd")
        // The draw video ad is loaded only when the content page reports a positive
        // subCountInPage. With zero it is never loaded, but onDestroy still calls destroy on the
        // manager.
        if (ksContentPage.subCountInPage > 0) {
            drawVideoAdMgr.load()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        drawVideoAdMgr.destroy()
    }
}
