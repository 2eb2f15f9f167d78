/*
 * Each ClickGuard owns its own 500 ms throttle, so separate instances time taps independently.
 */
package base.util

import com.nordelor.base.utils.ClickThrottle

/** Drops repeated taps: isFastClick() is true when the last accepted tap was less than half a second ago. */
class ClickGuard {
    private val throttle = ClickThrottle(500L)

    fun isFastClick(): Boolean = throttle.isFastClick
}
