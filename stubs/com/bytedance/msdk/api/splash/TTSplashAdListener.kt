// Stand-in for the GroMore (msdk) splash ad listener.
package com.bytedance.msdk.api.splash

interface TTSplashAdListener {
    fun onAdShow()
    fun onAdClicked()
    /** The user skipped the ad. */
    fun onAdSkip()
    /** The ad's display time is over. */
    fun onAdDismiss()
}
