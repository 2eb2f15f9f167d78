/*
 * Reads the stored AB-test JSON, wraps the datas entry infos_<id> as {"infos": ...}, and hands it
 * to a fresh AdConfigBean. The bean's parse and cache calls run inside runBlocking, so they block
 * the caller.
 */
package app.config

import app.config.url.AbsConfigBean
import app.config.url.AdConfigBean
import com.syrovio.xeffect.App
import cool.base.prefs.PrefsStore
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.json.JSONObject

/** The info-flow configs by AB-test id, read from the last AB-test answer that the app stored. */
object ConfigStore {
    /**
     * The bean of [abTestId]'s config in the last AB-test answer, which the bean then keeps in its
     * cache; when the answer holds none, the bean as its cache last kept it.
     */
    @JvmStatic
    fun getConfig(abTestId: Int): AbsConfigBean {
        val bean = AdConfigBean()
        val stored = PrefsStore.get(App.getAppContext()).getString("key_abtest_data", "") ?: ""
        // A malformed stored string throws JSONException and takes the cache path; if datas or
        // infos_<id> is absent, put with null removes the key, leaving an empty object for
        // parseConfig to judge.
        val config = try {
            JSONObject().put("infos", JSONObject(stored).optJSONObject("datas")?.optJSONObject("infos_$abTestId"))
        } catch (e: JSONException) {
            null
        }
        runBlocking {
            if (config != null && bean.parseConfig(config)) bean.saveObjectToCache(config) else bean.readObjectByCache()
        }
        return bean
    }
}
