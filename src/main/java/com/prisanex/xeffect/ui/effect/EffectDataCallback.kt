/*
 * Replaces the view model's videoList on each store success and ignores errors, so the old list
 * stays; setting value means onSuccess must run on the main thread.
 */
package com.prisanex.xeffect.ui.effect

import android.net.Uri
import com.prisanex.xeffect.api.store.enity.PageDataBean
import com.prisanex.xeffect.store.StoreDataMgr
import com.prisanex.xeffect.ui.home.data.VideoData

/**
 * Turns the store's video-template module into the page's templates: each content's id, name,
 * preview video, material (the template's zip) and whether it is free.
 */
class EffectDataCallback(private val viewModel: EffectViewModel) : StoreDataMgr.Listener {

    override fun onSuccess(bean: PageDataBean) {
        // A module id missing from dataMap still replaces the templates, with an empty list;
        // contents without contentInfo are dropped.
        val contents = bean.dataMap[bean.moduleId]?.contents ?: emptyList()
        viewModel.videoList.value = contents.mapNotNull { it.contentInfo }.map {
            // Only haslock 0 marks a template free; missing URLs stay null instead of being
            // parsed.
            VideoData(it.mapid.toString(), it.name, it.videoUrl?.let(Uri::parse), it.zipdownurl?.let(Uri::parse), it.haslock == 0)
        }
    }

    override fun onError(e: Exception) {}
}
