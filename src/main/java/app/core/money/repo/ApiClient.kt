/*
 * A lazy singleton holding one CoolApi, whose address comes from a lambda returning
 * ConstantsHolder.serverUrl() with trailing slashes removed.
 */
package app.core.money.repo

import com.syrovio.xeffect.config.ConstantsHolder
import coolsdk.lib.money.api.CoolApi

/** The money library's client of the coin server (the app's server address); [api] makes its requests. */
class ApiClient private constructor() {
    val api = CoolApi { ConstantsHolder.serverUrl().trimEnd('/') }

    companion object {
        private val client by lazy { ApiClient() }

        @JvmStatic
        fun getInstance(): ApiClient = client
    }
}
