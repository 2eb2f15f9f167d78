/*
 * A lazily created, synchronized singleton that holds string-keyed maps of string settings, which
 * CoolViewModel refills from lottery config entries.
 */
package com.nordelor.libcoolmoney

import java.util.LinkedHashMap
import kotlin.LazyThreadSafetyMode

class SettingMgr private constructor() {
    companion object {
        val instance: Lazy<SettingMgr> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SettingMgr() }
    }

    val settings = LinkedHashMap<String, Map<String, String>>()
}
