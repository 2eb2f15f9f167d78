/*
 * release clears Glide's memory caches app-wide, leaving the disk cache; Glide expects the call on
 * the main thread.
 */
package com.prisanex.xeffect.ui.common

import com.bumptech.glide.Glide
import com.syrovio.xeffect.App

/** What a page of many images leaves behind: release() lets go of the images held in memory. */
object PageResourceMgr {
    @JvmStatic
    fun release() {
        Glide.get(App.getAppContext()).clearMemory()
    }
}
