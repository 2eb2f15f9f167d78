/*
 * A callback that, when invoked with a list of strings, ignores the list and runs the app
 * initializer.
 */
package com.prisanex.xeffect.ui.splash

import com.prisanex.xeffect.App
import h.a0.a.a

class PermissionDeniedAction<T> : a<List<String>> {
    companion object {
        val instance = PermissionDeniedAction<Any>()
    }

    override fun a(data: List<String>) {
        App.getInstance().getInitializer().init()
    }
}
