package app.model.cartoon

import android.app.Application
import app.effect.CartoonCategoryBean
import com.google.gson.JsonParser
import com.prisanex.xeffect.model.DataBean
import com.prisanex.xeffect.ui.effect.result.LockMgr
import com.syrovio.xeffect.config.ConstantsHolder
import com.syrovio.xeffect.faceapi.entity.CartoonTemplateDTO
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The cartoon templates the face API server lists (GET cartoon/templates): categories, each with
 * its name and templates (id, sample picture, free or not). Every category starts with the "more"
 * entry; stored unlocks (cartoon, type 2) are applied. Null when the server lists none or can't be
 * reached, so the page keeps its local templates.
 */
class CartoonRepository(private val application: Application) {
    private val client = OkHttpClient()

    suspend fun loadCategories(app: Application): List<CartoonCategoryBean<CartoonTemplateDTO>>? = try {
        val request = Request.Builder().url(ConstantsHolder.serverUrl().trimEnd('/') + "/cartoon/templates").build()
        val text = client.newCall(request).execute().use { if (it.isSuccessful) it.body()?.string() else null }
        val categories = if (text == null) null else JsonParser.parseString(text).asJsonObject.getAsJsonArray("categories")
        categories?.mapIndexed { index, element ->
            val category = element.asJsonObject
            val items = mutableListOf(DataBean<CartoonTemplateDTO>(1, com.prisanex.xeffect.R.drawable.effect_more))
            category.getAsJsonArray("templates")?.forEach {
                val template = it.asJsonObject
                val dto = CartoonTemplateDTO().apply {
                    template_id = template.get("template_id").asInt
                    result_image_url = template.get("result_image_url")?.asString
                    developer = template.get("developer")?.asString
                }
                items.add(DataBean(dto.template_id, dto, 0, isUnlocked = template.get("free")?.asBoolean ?: false))
            }
            LockMgr.getInstance().updateLockState(items, 2)
            CartoonCategoryBean(index, category.get("name")?.asString ?: "", items)
        }?.takeIf { it.isNotEmpty() }
    } catch (e: Exception) {
        null
    }
}
