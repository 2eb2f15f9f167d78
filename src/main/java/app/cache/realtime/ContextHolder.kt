package app.cache.realtime

import android.content.Context
import app.common.data.BuyUserInfoProvider
import app.cache.core.statistic.StatisticManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class ContextHolder(private val mContext: Context) {

    /**
     * The lateinit properties must be assigned before first read, or reading throws
     * UninitializedPropertyAccessException.
     */
    lateinit var httpClient: OkHttpClient
    lateinit var cacheHttpClient:OkHttpClient
    var retrofit: Retrofit? = null
    lateinit var secureRetrofit: Retrofit
    lateinit var settings: BuyUserInfoProvider

    val context: Context
        get() = mContext

    companion object {
        @JvmStatic
        fun refresh(code: Int, extra: Int) {
            StatisticManager.get().refresh()
        }
    }
}
