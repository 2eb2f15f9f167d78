// Stand-in for the maker's utility library (com.cs.bd.utils): screen size and dp conversion.
package com.cs.bd.utils

import android.content.Context
import android.content.res.Resources

object DrawUtils {
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun dip2px(dip: Float): Int = (dip * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
