// Stand-in for the GroMore (msdk) full-screen video listener.
package com.bytedance.msdk.api.fullVideo

interface TTFullVideoAdListener {
    fun onFullVideoAdShow()
    fun onFullVideoAdClick()
    fun onVideoComplete()
    fun onVideoError()
    fun onFullVideoAdClosed()
}
