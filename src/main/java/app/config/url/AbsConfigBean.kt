/*
 * Loads an ad slot configuration from JSON, either from a cache file in the app's files directory
 * or from a given object, into the fields of the AdConfigBean subclass. readObjectByCache reads
 * the file on the IO dispatcher and passes it to parseConfig; saveObjectToCache only writes the
 * file and changes no fields. parseConfig updates the ids, then picks one infos.cfgs entry by the
 * user's campaign.
 */
package app.config.url

import android.text.TextUtils
import app.UserManager
import app.core.AppConfig
import com.common.base.util.NetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException

abstract class AbsConfigBean {
    /**
     * Stays -1 until a payload supplies an id; a -1 in the payload never replaces a stored id.
     */
    var abTestId = -1
        protected set
    var filterId = -1
        protected set

    private val cacheLock = Mutex()

    /**
     * 从缓存文件读取数据
     */
    suspend fun readObjectByCache() {
        // A call that finds a read in progress returns at once without reading or waiting.
        if (!cacheLock.isLocked) {
            cacheLock.lock()
            try {
                val content = withContext(Dispatchers.IO) {
                    val file = File(AppConfig.app.filesDir, STORE_FILE_AB_CONFIG)
                    var cacheContent: String? = null
                    if (file.exists()) {
                        try {
                            cacheContent = NetworkUtils.readString(file, Charsets.UTF_8.toString())
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                    return@withContext cacheContent
                }
                // A missing, unreadable or blank file sets openItem to "0"; invalid JSON is only
                // printed and keeps the current fields.
                if (null == content || content.isBlank()) {
                    (this as AdConfigBean).openItem = "0"
                } else {
                    if (!TextUtils.isEmpty(content)) {
                        try {
                            parseConfig(JSONObject(content))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            } finally {
                cacheLock.unlock()
            }
        }
    }

    /**
     * 写入/保存数据到缓存文件
     */
    suspend fun saveObjectToCache(dataJson: JSONObject) {
        withContext(Dispatchers.IO) {
            val content = dataJson.toString()
            val file = File(AppConfig.app.filesDir, STORE_FILE_AB_CONFIG)
            if (file.exists()) {
                file.delete()
            }
            try {
                NetworkUtils.writeString(file, content)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun parseConfig(jObj: JSONObject?): Boolean {
        if (null != jObj) {
            val jInfos = jObj.optJSONObject("infos")
            if (null != jInfos) {
                try {
                    // A missing or non-numeric abtest_id throws here, which also skips reading
                    // filter_id.
                    val abId = jInfos.getInt("abtest_id")
                    if (abId != -1) {
                        abTestId = abId
                    }
                    val fId = jInfos.getInt("filter_id")
                    if (fId != -1) {
                        filterId = fId
                    }
                } catch (e: JSONException) {
                    // keep the previous ids
                }

                val jCfgs = jInfos.optJSONArray("cfgs")
                // Returns true only for a non-empty cfgs array; openItem is reset to "0" first, so
                // it stays closed when no entry is chosen, while linkUrl and activeScreenTimeMs
                // then keep their earlier values.
                if (null != jCfgs && jCfgs.length() > 0) {
                    val configObj = findZhongCeByComplexStrategy(jCfgs)
                    (this as AdConfigBean).openItem = "0"
                    if (null != configObj) {
                        openItem = configObj.optString("open_item", "0")
                        linkUrl = configObj.optString("url_link", "")
                        // active_screen_time is in seconds: 30 becomes 30000 ms.
                        activeScreenTimeMs =
                            configObj.optInt("active_screen_time", 0) * 1000
                    }
                    return true
                }
                (this as AdConfigBean).openItem = "0"
            }
        }
        return false
    }

    /**
     * Picks the config whose keyword is contained in the user's campaign with the highest
     * cfg_id; otherwise the last config without keyword.
     */
    private fun findZhongCeByComplexStrategy(jsonArray: JSONArray): JSONObject? {
        val campaign = UserManager.currentSession.userInfo?.campaign ?: ""
        var matched: JSONObject? = null
        var fallback: JSONObject? = null
        // Starting at 0 means a matching entry needs a positive cfg_id, and equal ids keep the
        // earlier one. Example: campaign "SpringSale" with {key_word "sale", cfg_id 3} and
        // {key_word "SPRING", cfg_id 5} matches both ignoring case and returns the second.
        var maxCfgId = 0
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            val jsonKeyword = jsonObject.optString("key_word")
            // The last entry with an empty or absent key_word becomes the fallback.
            if (jsonKeyword.isNullOrEmpty()) {
                fallback = jsonObject
            }
            if (jsonKeyword.isNotEmpty() && campaign.contains(jsonKeyword, true)) {
                val cfgId = jsonObject.optInt("cfg_id")
                if (cfgId > maxCfgId) {
                    matched = jsonObject
                    maxCfgId = cfgId
                }
            }
        }
        return matched ?: fallback
    }

    companion object {
        private const val STORE_FILE_AB_CONFIG = "key_ls_infoflow_ab_config_advert"
    }
}
