// Stand-in for Baidu's content-union SDK: what a content request asks for besides its channel.
package com.baidu.mobads.sdk.api

class CPUWebAdRequestParam private constructor(
    val lpFontSize: CpuLpFontSize,
    val lpDarkMode: Boolean,
    val customUserId: String,
) {
    class Builder {
        private var lpFontSize = CpuLpFontSize.REGULAR
        private var lpDarkMode = false
        private var customUserId = ""

        fun setLpFontSize(size: CpuLpFontSize) = apply { lpFontSize = size }

        fun setLpDarkMode(dark: Boolean) = apply { lpDarkMode = dark }

        fun setCustomUserId(id: String) = apply { customUserId = id }

        fun build() = CPUWebAdRequestParam(lpFontSize, lpDarkMode, customUserId)
    }
}
