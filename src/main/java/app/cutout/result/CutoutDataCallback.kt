/*
 * Turns a page response into EffectItems, appends them to items, then passes items and callback to
 * CutoutDataSource.loadInitialData. An error skips the parsing but still calls loadInitialData, so
 * the callback runs either way.
 */
package app.cutout.result

import com.prisanex.xeffect.api.store.enity.ModuleData
import com.prisanex.xeffect.api.store.enity.PageDataBean
import android.net.Uri
import app.api.ApiClient
import com.prisanex.xeffect.model.DataBean as EffectItem
class CutoutDataCallback(
    private val items: MutableList<EffectItem<CutoutBean>>,
    private val dataSource: CutoutDataSource,
    private val callback: (MutableList<EffectItem<CutoutBean>>, Throwable?) -> Unit
) : ApiClient.Callback {

    override fun onResult(data: PageDataBean) {
        val moduleData = data.dataMap[data.moduleId] as ModuleData?
        val list = moduleData?.contents?.mapNotNull {
            val contentInfo = it.contentInfo ?: return@mapNotNull null
            // The second ###-part is the image: "a###b#c.png" yields "b#c.png", and the next line
            // strips # to give "bc.png". Entries with fewer parts are dropped.
            val images = contentInfo.images?.split("###")?.getOrNull(1) ?: return@mapNotNull null
            val imageUrl = images.replace("#", "")
            EffectItem(
                contentInfo.mapid,
                CutoutBean(
                    "",
                    Uri.parse(contentInfo.icon),
                    Uri.parse(imageUrl)
                ),
                isUnlocked = contentInfo.paytype == -1,
                isSelected = true
            )
        } ?: emptyList()
        items.addAll(list)
        dataSource.loadInitialData(items, callback)
    }

    override fun onError(e: Exception) {
        dataSource.loadInitialData(items, callback)
    }
}
