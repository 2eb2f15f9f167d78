/*
 * Each value is worked out when read, not stored. productId parses the cfg_commerce_cid string as
 * an Int and throws when it isn't a number; versionName asks AppUtils; both go through App's
 * context. With xeffect.server unset, resourceUrl returns its argument unchanged. With it set, the
 * scheme and host are replaced by the property's value, trailing slashes trimmed, plus res/, and
 * the rest of the path is kept; a url with no slash after its host doesn't match and comes back
 * unchanged.
 */
package com.syrovio.xeffect.config

import base.common.sdk.util.AppUtils
import com.prisanex.xeffect.R
import com.syrovio.xeffect.App

/**
 * Product constants handed to the SDKs, and the base address of the maker's servers.
 */
object ConstantsHolder {

    /** The product id the servers know this app by. */
    @JvmStatic
    val productId: Int
        get() = App.getAppContext().getString(R.string.cfg_commerce_cid).toInt()

    /**
     * Read from the package again on each access; needs App's context, so only after onCreate.
     */
    @JvmStatic
    val versionName: String
        get() = AppUtils.getVersionName(App.getAppContext())

    /**
     * Base address of the config, time, store and statistics servers. The system property
     * "xeffect.server" points it elsewhere (the loopback stand-in in tests and the start).
     */
    @JvmStatic
    fun serverUrl(): String = System.getProperty("xeffect.server", "http://api.xeffect.example/")

    /**
     * A file of the maker's file host at [url]; with "xeffect.server" set, the same path under that
     * server's "res/" (the loopback stand-in serves the files the app names).
     */
    @JvmStatic
    fun resourceUrl(url: String): String = System.getProperty("xeffect.server")
        ?.let { url.replaceFirst(Regex("^https?://[^/]+/"), it.trimEnd('/') + "/res/") } ?: url
}
