/*
 * Reading isFastClick both tests a click and records it, on the uptime clock.
 */
package com.nordelor.base.utils

import android.os.SystemClock

/** Lets a click through only when [intervalMillis] have passed since the last one let through. */
class ClickThrottle(private val intervalMillis: Long) {

    private var lastClickTime = 0L

    val isFastClick: Boolean
        get() {
            val now = SystemClock.elapsedRealtime()
            // With a 500 ms interval, clicks at 1000, 1300 and 1600 give false, true, false: 0
            // means no click yet, and a refused click does not move lastClickTime.
            if (lastClickTime != 0L && now - lastClickTime < intervalMillis) return true
            lastClickTime = now
            return false
        }
}
