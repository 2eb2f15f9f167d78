package h.a0.a.l

import android.app.Activity

/** Runtime permissions of an activity: a(perms) builds the request. */
class h(private val activity: Activity) {
    fun a(vararg permissions: String): a = a(activity, arrayOf(*permissions))
}
