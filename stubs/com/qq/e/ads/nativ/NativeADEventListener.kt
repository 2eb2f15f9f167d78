// Stand-in for the Tencent GDT SDK: the events of a self-rendered native ad.
package com.qq.e.ads.nativ

import com.qq.e.comm.util.AdError

interface NativeADEventListener {
    fun onADExposed()
    fun onADClicked()
    fun onADError(error: AdError)
    fun onADStatusChanged()
}
