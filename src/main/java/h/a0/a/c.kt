package h.a0.a

import android.app.Activity

/** The permission options of one activity; a() picks runtime permissions. */
class c(private val activity: Activity) {
    fun a(): h.a0.a.l.h = h.a0.a.l.h(activity)
}
