/*
 * Opens a per-user preferences store on demand; store must not be read before init() runs.
 */
package com.nordelor.libcoolmoney.data

import android.content.Context
import cool.base.prefs.PrefsStore

/** Settings of one user ([userKey]) kept in the preferences file [name]; init() opens it. */
class SettingsStore(private val context: Context, private val name: String, private val userKey: String) {
    lateinit var store: PrefsStore

    fun init() {
        // The file name joins both parts: name "coin" with userKey "42" opens "coin_42".
        store = PrefsStore[context, name + "_" + userKey]
    }
}
