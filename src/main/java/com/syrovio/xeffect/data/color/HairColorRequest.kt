/*
 * Receives the store's page data, appends a colour item for each usable content of the page's
 * module to the list it was given, and passes that list to ColorRepository, which applies the
 * stored unlocks and calls the callback; an error gives the callback a null list and the
 * exception.
 */
package com.syrovio.xeffect.data.color

import android.graphics.Color
import app.api.ApiClient
import com.prisanex.xeffect.api.store.enity.ModuleData
import com.prisanex.xeffect.api.store.enity.PageDataBean
import com.prisanex.xeffect.model.DataBean

/**
 * Adds the store's hair colours to [items]: a content's developer field holds the colour
 * ("#RRGGBB"), its icon the picture; free contents (paytype -1) come unlocked. Contents without a
 * readable colour are skipped. A failed request hands on no list, so the page keeps its colours.
 */
class HairColorRequest(
    private val items: MutableList<DataBean<ColorItem>>,
    private val repository: ColorRepository,
    private val callback: (List<DataBean<ColorItem>>?, Throwable?) -> Unit
) : ApiClient.Callback {

    override fun onResult(data: PageDataBean) {
        // Only the module named by moduleId is read; a missing module adds nothing, yet the list
        // is still handed on.
        val moduleData = data.dataMap[data.moduleId] as ModuleData?
        moduleData?.contents?.forEach {
            val info = it.contentInfo ?: return@forEach
            val color = try {
                // parseColor throws on a null or malformed value, such as one without the #, and
                // that content is skipped.
                Color.parseColor(info.developer)
            } catch (e: Exception) {
                return@forEach
            }
            // Items go after any already in the list; mapid and 0 are passed to DataBean as they
            // stand.
            items.add(DataBean(info.mapid, ColorItem(color, info.icon), 0, isUnlocked = info.paytype == -1))
        }
        repository.loadColors(items, callback)
    }

    override fun onError(e: Exception) {
        callback(null, e)
    }
}
