/*
 * Wraps a click throttle set to 500 ms and exposes its verdict as a single property for click
 * handlers to test.
 */
package lib.base.kit.utils

import com.nordelor.base.utils.ClickThrottle

/**
 * Drops repeated clicks: [isLimited] is true when the previous accepted click was less than half a
 * second ago (see [ClickThrottle]).
 */
class ClickLimiter {

    private val throttle = ClickThrottle(500L)

    val isLimited: Boolean
        get() = throttle.isFastClick
}
