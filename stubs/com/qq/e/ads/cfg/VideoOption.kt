// Stand-in for the Tencent GDT SDK: how a native video ad plays.
package com.qq.e.ads.cfg

class VideoOption private constructor(val autoPlayMuted: Boolean) {
    class Builder {
        private var autoPlayMuted = true
        fun setAutoPlayMuted(muted: Boolean) = apply { autoPlayMuted = muted }
        fun build() = VideoOption(autoPlayMuted)
    }
}
