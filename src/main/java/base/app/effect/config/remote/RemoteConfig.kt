/*
 * Each getInstance or from call makes a new instance holding a context. getString asks
 * AdConfigReader for the value under a config id and key, while getInt goes through
 * RemoteConfigHelper to AdConfigLoader and needs no context.
 */
package base.app.effect.config.remote

import android.content.Context
import com.syrovio.xeffect.App
import common.app.base.config.remote.AdConfigReader
import shared.app.main.util.ConfigSource

/**
 * The remote (A/B test) config, read as strings.
 */
class RemoteConfig private constructor(private val context: Context?) {

    fun getString(configId: Int, key: String): String? {
        return AdConfigReader.getInstance(context).getValue(configId, key)
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context?): RemoteConfig = RemoteConfig(context)

        /** The configs of [source] (the AB-test configs), read with the application. */
        @JvmStatic
        fun from(source: ConfigSource): RemoteConfig = RemoteConfig(App.getAppContext())

        @JvmStatic
        fun getInt(configId: Int, key: String, defaultValue: Int): Int = RemoteConfigHelper.getInt(configId, key, defaultValue)
    }
}
