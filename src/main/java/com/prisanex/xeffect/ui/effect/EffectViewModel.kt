/*
 * Holds the template list for observers and the store page id to ask for; videoList has no value
 * until a store callback sets it.
 */
package com.prisanex.xeffect.ui.effect

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.prisanex.xeffect.ui.home.data.VideoData

/** The video templates of the image-to-video page, from the store's page [categoryId]. */
class EffectViewModel(app: Application) : AndroidViewModel(app) {
    val videoList = MutableLiveData<List<VideoData>>()
    var categoryId = 1
}
