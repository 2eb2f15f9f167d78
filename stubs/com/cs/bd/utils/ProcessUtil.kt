// Stand-in for the maker's utility library (com.cs.bd.utils): which process this is.
package com.cs.bd.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

object ProcessUtil {
    @JvmStatic
    fun getProcessName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= 28) return Application.getProcessName()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return am.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }

    /** The main process is the one named after the package. */
    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        val name = getProcessName(context)
        return name == null || name == context.packageName
    }
}
