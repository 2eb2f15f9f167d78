/*
 * Holds one context and hands it back unchanged from a().
 */
package d.c0.a.m

import android.content.Context

/** Where a permission request comes from; a() is its context. */
class a(private val context: Context) {
    fun a(): Context = context
}
