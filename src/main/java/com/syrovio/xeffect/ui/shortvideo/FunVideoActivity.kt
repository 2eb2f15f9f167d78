/*
 * Hosts an embedded short-video feed from the KsAdSDK content page, with a draw video ad alongside
 * it. onCreate builds a scene from the fixed scene id, loads a content page and places its
 * fragment into the video container. It then attaches a page listener and creates the ad manager,
 * which onDestroy releases. The back button just finishes the activity.
 */
package com.syrovio.xeffect.ui.shortvideo

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsContentPage
import com.kwad.sdk.api.KsScene
import com.prisanex.xeffect.R

import app.ViewIds
import app.ad.AdSetting
import shared.effect.app.ad.draw.DrawVideoAd
import shared.effect.app.ui.video.ContentPageListener
import shared.base.ui.statusbar.StatusBarUtil

class FunVideoActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "FunVideoAd"
        const val FUN_VIDEO_CONTENT_PAGE_SCENE_ID = 5380000050L
    }

    // 视频流SDK
    private lateinit var ksContentPage: KsContentPage
    lateinit var drawVideoAdMgr: DrawVideoAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fun_video)

        StatusBarUtil.initStatusBar(this)
        StatusBarUtil.applyStatusBarStyle(this)
        StatusBarUtil.offsetViewsForStatusBar(this, arrayOf<View>(findViewById<FrameLayout>(ViewIds.fun_video_title_bar)))
        findViewById<View>(ViewIds.fun_video_tv_back).setOnClickListener { onBackButtonClick(it) }

        val scene = KsScene.Builder(FUN_VIDEO_CONTENT_PAGE_SCENE_ID).build()

        ksContentPage = KsAdSDK.getLoadManager().loadContentPage(scene)
        ksContentPage.setAddSubEnable(true)

        val fragment = ksContentPage.fragment
        // commitAllowingStateLoss lets the fragment be added without throwing, even if the
        // activity state has already been saved.
        supportFragmentManager.beginTransaction()?.replace(R.id.fun_video_fl_video_container, fragment)?.commitAllowingStateLoss()

        ksContentPage.addPageLoadListener(ContentPageListener(this))

        val funVideoModuleId = AdSetting.instance.funVideoModuleId
        // 视频流广告位
        drawVideoAdMgr = DrawVideoAd(baseContext, 1051, funVideoModuleId, TAG)

        // The ad is loaded only when the content page reports at least one sub item. The manager
        // is created either way, so onDestroy can always destroy it.
        if (ksContentPage.subCountInPage > 0) {
            drawVideoAdMgr.load()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        drawVideoAdMgr.destroy()
    }

    private fun onBackButtonClick(view: View) {
        finish()
    }
}
