/*
 * Collects background templates from one store page into the shared items list, then hands that
 * list to the loader. This happens whether the request succeeded or failed. Because items is
 * appended to in place, anything added before the loader runs is part of what the callback
 * receives.
 */
package app.effect.list

import android.net.Uri
import app.api.ApiClient
import app.cutout.result.CutoutBean
import com.prisanex.xeffect.model.DataBean
import com.prisanex.xeffect.api.store.enity.ModuleData
import com.prisanex.xeffect.api.store.enity.PageDataBean

/**
 * Turns the store's background module into templates: the content's icon is the thumbnail, the
 * second "###" part of its images (without "#") the full background; free contents (paytype -1)
 * come unlocked. Success and error both finish through the loader, with what was gathered.
 */
class TemplateModuleCallback(
    private val items: MutableList<DataBean<CutoutBean>>,
    private val loader: ContentListLoader,
    private val callback: (List<DataBean<CutoutBean>>?, Throwable?) -> Unit
) : ApiClient.Callback {

    override fun onResult(data: PageDataBean) {
        // The page's own module is looked up by its moduleId. A missing module adds nothing and
        // goes straight on to the loader.
        val moduleData = data.dataMap[data.moduleId] as ModuleData?
        moduleData?.contents?.forEach {
            val info = it.contentInfo ?: return@forEach
            // Example: images "a###b#c###d" splits into a, b#c and d, and the second part b#c
            // becomes bc. A content with fewer than two parts, or with no images, is skipped.
            val image = info.images?.split("###")?.getOrNull(1)?.replace("#", "") ?: return@forEach
            // paytype -1 marks a free content, and every other value leaves the template locked.
            // The icon becomes the thumbnail uri, and the cleaned second part becomes the
            // background uri.
            items.add(DataBean(info.mapid, CutoutBean("", Uri.parse(info.icon), Uri.parse(image)), 0, isUnlocked = info.paytype == -1))
        }
        loader.loadContents(items, callback)
    }

    override fun onError(e: Exception) {
        loader.loadContents(items, callback)
    }
}
