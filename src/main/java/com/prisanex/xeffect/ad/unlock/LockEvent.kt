package com.prisanex.xeffect.ad.unlock

/** Posted on the event bus when a reward ad has unlocked: [type] is the reward type it was shown for. */
class LockEvent(val type: Int) {
    /** Where the unlock came from: the same reward type. */
    val from: Int
        get() = type
}
