/*
 * A lazily created, synchronized singleton that holds string-keyed maps of withdraw config values,
 * which CoolViewModel refills from lottery config entries.
 */
package com.nordelor.libcoolmoney

import java.util.LinkedHashMap
import kotlin.LazyThreadSafetyMode

class WithdrawConfigMgr private constructor() {
    companion object {
        val instance: Lazy<WithdrawConfigMgr> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WithdrawConfigMgr() }
    }

    val withdrawConfig = LinkedHashMap<String, Map<String, String>>()
}
