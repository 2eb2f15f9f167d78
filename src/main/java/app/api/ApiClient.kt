package app.api

import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Base64
import app.cache.activation.api.StoreApi
import app.http.error.NetworkException
import com.google.gson.Gson
import com.prisanex.xeffect.api.store.enity.PageDataBean
import com.prisanex.xeffect.api.store.enity.Phead
import com.syrovio.xeffect.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Loads content-store modules through [StoreApi] on the app's retrofit and answers on the main
 * thread.
 */
object ApiClient {

    interface Callback {
        fun onResult(data: PageDataBean)
        fun onError(e: Exception)
    }

    class ActionManager private constructor() {

        /**
         * Asks the store for page [pageId] of module [moduleId]. The answer's map holds the module
         * and its child modules; a reply without the module, an HTTP error or a failure to reach
         * the server goes to onError as a [NetworkException].
         */
        fun loadModuleData(moduleId: Int, pageId: Int, callback: Callback) {
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    val response = withContext(Dispatchers.IO) {
                        withTimeout(10000) {
                            App.cmpProvider.retrofit!!.create(StoreApi::class.java)
                                .fetchModule(moduleId, phead(), pageId)
                        }
                    }
                    val module = response.data[moduleId]
                        ?: throw IllegalStateException("module $moduleId missing from the reply")
                    callback.onResult(PageDataBean(module.moduleId, module.pageid, response.data))
                } catch (e: Exception) {
                    // the callers tell a failed store request by NetworkException
                    callback.onError(e as? NetworkException ?: NetworkException(e.message, e))
                }
            }
        }

        /** The request head the store reads: the app, its version and the device's ids, as Base64 JSON. */
        private fun phead(): String {
            val context = App.appContext
            val aid = android.provider.Settings.Secure.getString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID)
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            val hasMarket = try {
                context.packageManager.getPackageInfo("com.android.vending", PackageManager.GET_SHARED_LIBRARY_FILES)
                1
            } catch (e: Exception) {
                0
            }
            val head = Phead(
                2, if (TextUtils.isEmpty(aid)) "999" else aid, "unknow", "999",
                cid = 103, pname = context.packageName, cversion = info.versionCode,
                cversionname = info.versionName ?: "", channel = 121, local = "CN", lang = "zh",
                entranceId = 1, official = 0, hasmarket = hasMarket
            )
            return Base64.encodeToString(Gson().toJson(head).toByteArray(), Base64.NO_WRAP or Base64.URL_SAFE)
        }

        companion object {
            @get:JvmName("instance")
            private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ActionManager() }

            @JvmStatic
            fun getInstance(): ActionManager = instance
        }
    }
}
