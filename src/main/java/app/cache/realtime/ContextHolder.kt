/*
 * Holds app-wide networking objects and a buy-user provider around one Context. The HTTP clients,
 * secureRetrofit and settings are lateinit and must be assigned elsewhere before they are read,
 * while retrofit is nullable instead. The provider is fetched once from BuyUserInfoManager at
 * construction, and every alias getter returns that same object.
 */
package app.cache.realtime

import android.content.Context
import app.common.data.BuyUserInfoManager
import app.common.data.BuyUserInfoProvider
import app.cache.core.statistic.StatisticManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class ContextHolder(private val mContext: Context) {

    lateinit var httpClient: OkHttpClient
    lateinit var cacheHttpClient:OkHttpClient
    var retrofit: Retrofit? = null
    lateinit var secureRetrofit: Retrofit
    lateinit var settings: BuyUserInfoProvider

    /** The buy-user provider, under each name its callers use. */
    @JvmField
    val buyUserInfo: BuyUserInfoProvider = BuyUserInfoManager.getInstance()
    val buyUserInfoProvider: BuyUserInfoProvider get() = buyUserInfo
    val userInfoProvider: BuyUserInfoProvider get() = buyUserInfo
    val buyProvider: BuyUserInfoProvider get() = buyUserInfo
    val userInfo: BuyUserInfoProvider get() = buyUserInfo

    val context: Context
        get() = mContext

    companion object {
        @JvmStatic
        fun refresh(code: Int, extra: Int) {
            StatisticManager.get().refresh()
        }
    }
}
