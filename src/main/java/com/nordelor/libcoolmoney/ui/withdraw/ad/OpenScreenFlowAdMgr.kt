/*
 * Loads one ad placement at a fixed position id through a process-wide singleton whose first
 * access also starts the load. loadAd asks AdController to load position 8018 with the id from
 * resolveAdId, and keeps the returned loader so later calls do not load again. The adListener
 * object releases that position in AdController when the ad closes, and closes the
 * UnifiedInterstitialAD when a clicked item carries interstitial data. The loader field is never
 * cleared here, so after the first successful load request loadAd does nothing more.
 */
package com.nordelor.libcoolmoney.ui.withdraw.ad

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import adkit.core.AdController
import app.core.xeffect.ui.ad.AdLoader
import com.nordelor.task.core.ad.AdListener
import base.sdk.ad.module.config.TaskConfig
import base.sdk.ad.module.data.InterstitialAdData
import core.sdk.ads.task.data.TaskData
import core.common.money.feature.withdraw.listener.OpenScreenAdListener
import app.core.money.ad.AdIdConfig as ConfLoaderMgr

class OpenScreenFlowAdMgr private constructor() {

    private var adController: AdLoader? = null
    private val adPosId = 8018
    private var adEnabled = true
        get() {

            return field
        }

    private fun resolveAdId(): Int {
        // Reads the "withdraw_open_ad" config value and falls back to 10015 when getInt yields
        // null.
        return ConfLoaderMgr.getInstance().getInt("withdraw_open_ad") ?: 10015
    }

    companion object {
        /**
         * SYNCHRONIZED creation means concurrent first accesses build one instance and start one
         * load.
         */
        val instance: OpenScreenFlowAdMgr by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { OpenScreenFlowAdMgr().apply { loadAd() } }
    }

    internal val adListener = object : AdListener() {
        override fun onAdLoaded(type: Int, data: TaskData, adSuccess: Boolean, configuration: TaskConfig) {
            if (!adSuccess) {
                val message = "开屏原生信息流广告请求成功：$data"
            }
        }

        override fun onAdClosed(configuration: TaskConfig, data: TaskData) {
            // Releases the fixed position so AdController drops the finished ad.
            AdController.getInstance().release(adPosId)
        }

        override fun onAdClicked(configuration: TaskConfig, data: TaskData) {
            if (data is InterstitialAdData) {
                // Assumes the ad object of InterstitialAdData is a UnifiedInterstitialAD; any
                // other type throws ClassCastException here.
                val adView = data.adObject as UnifiedInterstitialAD
                adView.close()
            }
        }

        override fun onAdLoadFailed(type: Int, adId: String?, configuration: TaskConfig) {}

        override fun onAdShowFailed(type: Int, adId: String?, configuration: TaskConfig) {}


        override fun onAdListLoaded(list: List<TaskData>?, e: Exception?) {
        }
    }


    fun loadAd() {
        // Guards against a second load while a loader is already held.
        if (adController == null) {
            adController = AdController.getInstance().load(adPosId, resolveAdId(), OpenScreenAdListener(this))
        }
    }


}
