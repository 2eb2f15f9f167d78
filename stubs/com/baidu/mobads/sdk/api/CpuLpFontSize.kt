// Stand-in for Baidu's content-union SDK: the landing pages' font size.
package com.baidu.mobads.sdk.api

enum class CpuLpFontSize(val px: Int) {
    REGULAR(16)
}
