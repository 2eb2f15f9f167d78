/*
 * Builds the encoded header a store module request needs and returns the StoreApi fetch as an
 * RxJava Observable. Device identifiers are read and given fallbacks when empty. They are then
 * packed with package and version data into a Phead, turned into JSON with Gson, encoded, and
 * passed as the head argument.
 */
package app

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import app.ads.ChannelUtils
import app.cache.activation.api.StoreApi
import com.syrovio.xeffect.App
import com.prisanex.xeffect.api.store.enity.Phead
import com.google.gson.Gson
import io.reactivex.Observable
import sdk.goid.GoIdUtils
import sdk.store.StoreRequestProvider
import base.common.sdk.util.AppUtils
import base.common.sdk.util.EncodeUtils
object PheadRequestBuilder : StoreRequestProvider {

    override fun requestModule(type: Int, version: Int): Observable<String> {
        // Throws if the shared Retrofit instance is still null, so this must run only after
        // App.cmpProvider has been configured.
        val api = App.cmpProvider.retrofit!!.create(StoreApi::class.java)

        var aid = AppUtils.getAid(App.context)
        var gaid = ChannelUtils.getGaid(App.context)
        var gOid = GoIdUtils.getGoId()
        val gson = Gson()
        // TextUtils.isEmpty is true for null as well as for "", so each id is non-null after these
        // lines; that is why gaid!! below cannot throw. For example, an empty aid is sent as
        // "999".
        if (TextUtils.isEmpty(aid)) aid = "999"
        if (TextUtils.isEmpty(gaid)) gaid = "unknow"
        if (TextUtils.isEmpty(gOid)) gOid = "999"

        // 1 when Google Play is installed, else 0
        val context: Context? = App.context
        val hasMarket = if (context != null) {
            try {
                // getPackageInfo throws when the package is not installed, so a missing store app
                // lands in the catch and yields 0.
                context.packageManager.getPackageInfo("com.android.vending", PackageManager.GET_SHARED_LIBRARY_FILES)
                1
            } catch (e: Exception) {
                0
            }
        } else {
            0
        }

        val p = Phead(
            2,
            aid,
            gaid!!,
            gOid,
            cid = 103,
            pname = App.context.packageName,
            cversion = AppUtils.getVersionCode(App.context).toInt(),
            cversionname = AppUtils.getVersionName(App.context),
            channel = "121".toInt(),
            local = "CN",
            lang = "zh",
            entranceId = 1,
            official = 0,
            hasmarket = hasMarket
        )
        val head = EncodeUtils.encode(gson.toJson(p).toByteArray())
        return api.fetchModuleCall(type, head, version)
    }

}
