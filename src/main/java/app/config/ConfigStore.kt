package app.config

import app.config.url.AbsConfigBean
import app.config.url.AdConfigBean
import com.syrovio.xeffect.App
import cool.base.prefs.PrefsStore
import org.json.JSONException
import org.json.JSONObject

/** The info-flow configs by AB-test id, read from the last AB-test answer that the app stored. */
object ConfigStore {
    @JvmStatic
    fun getConfig(abTestId: Int): AbsConfigBean {
        val bean = AdConfigBean()
        val stored = PrefsStore.get(App.getAppContext()).getString("key_abtest_data", "") ?: ""
        try {
            val info = JSONObject(stored).optJSONObject("datas")?.optJSONObject("infos_$abTestId")
            bean.parseConfig(JSONObject().put("infos", info))
        } catch (e: JSONException) {
            // nothing stored yet: the bean keeps its defaults
        }
        return bean
    }
}
