/*
 * Serves as the callback of the filter store request. onResult appends one CartoonCategoryBean per
 * child module to the shared result list, then hands that list to EffectRepository, which applies
 * the unlocks and calls callback. onError calls callback with null and the error. Categories are
 * numbered by their position among the child modules.
 */
package app.data.remote

import android.net.Uri
import app.api.ApiClient
import app.effect.CartoonCategoryBean
import app.effect.data.EffectData
import app.effect.data.EffectRepository
import com.prisanex.xeffect.api.store.enity.ModuleData
import com.prisanex.xeffect.api.store.enity.PageDataBean
import com.prisanex.xeffect.model.DataBean

/**
 * Turns the store's filter module into categories: each child module is a category (its name the
 * title), each of its contents a filter (icon the thumbnail, preview the sample, name the filter
 * key, developer its kind and values); free contents (paytype -1) come unlocked. Every category starts with the "more" entry.
 * A failed request hands on no list, so the page keeps the categories it has.
 */
class EffectLoadTask(
    private val result: MutableList<CartoonCategoryBean<EffectData>>,
    private val repository: EffectRepository,
    private val callback: (List<CartoonCategoryBean<EffectData>>?, Throwable?) -> Unit
) : ApiClient.Callback {

    override fun onResult(data: PageDataBean) {
        // A missing module, or one with no child modules, adds nothing, but the repository is
        // still called with the list as it stands.
        val module = data.dataMap[data.moduleId] as ModuleData?
        module?.childmodules?.forEachIndexed { index, child ->
            val items = mutableListOf(DataBean<EffectData>(1, com.prisanex.xeffect.R.drawable.effect_more))
            child.contents?.forEach {
                // Contents without contentInfo are skipped.
                val info = it.contentInfo ?: return@forEach
                // the developer field names the filter's kind and values: "kind:value,value"
                val spec = info.developer.orEmpty().split(':')
                // Values that are not numbers are dropped: "contrast:1.2, x" gives kind "contrast"
                // and values [1.2]. With no colon the values are empty. split always returns at
                // least one part, so spec[0] exists even when developer is empty, giving kind "".
                val values = spec.getOrNull(1)?.split(',')?.mapNotNull { v -> v.trim().toFloatOrNull() }.orEmpty()
                val filter = EffectData(Uri.parse(info.icon ?: ""), Uri.parse(info.preview ?: ""), info.name ?: "", info.name ?: "", spec[0].trim(), values)
                items.add(DataBean(info.mapid, filter, 0, isUnlocked = info.paytype == -1))
            }
            // Results are appended, so categories already in result stay ahead of these.
            result.add(CartoonCategoryBean(index, child.moduleName ?: "", items))
        }
        repository.loadCategories(result, callback)
    }

    override fun onError(e: Exception) {
        callback(null, e)
    }
}
