/*
 * Binds one video to an adapter; invoking it passes that video to the adapter's click listener, if
 * set.
 */
package com.prisanex.xeffect.ui.img2video

import com.prisanex.xeffect.ui.home.data.VideoData

class Img2VideoAdapterConvertAction(private val adapter: Img2VideoAdapter, private val data: VideoData) : () -> Unit {

    override fun invoke() {
        adapter.itemClickListener?.invoke(data)
    }
}
