/*
 * Chains from a context to a request source: b.a wraps the context in a source, c_2.a passes it to
 * e_2, and e_2 exposes it as field a.
 */
package d.c0.a

import android.content.Context

/**
 * AndPermission's entry under its shrunk name, kept for the settings page of PermissionDialogs:
 * it reads the request's source (e_2.a), which AndPermission's own runtime option keeps private.
 */
object b {

    @JvmStatic
    fun a(context: Context): c_2 = c_2(d.c0.a.m.a(context))
}

/** The permission options of one source; a() picks runtime permissions. */
class c_2(private val source: d.c0.a.m.a) {
    fun a(): e_2 = e_2(source)
}

/** Runtime permissions of a source: a is where the request comes from. */
class e_2(@JvmField val a: d.c0.a.m.a)
