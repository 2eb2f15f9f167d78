/*
 * Turns a LockEvent into the page's unlock result; the event's type is not read, so any unlock
 * counts.
 */
package com.prisanex.xeffect.ui.img2video

import com.prisanex.xeffect.ad.unlock.LockEvent
import io.reactivex.functions.Consumer

/** A reward that unlocked while the template is locked: the template is free to make, and making starts. */
class LockEventConsumer(private val viewModel: Img2VideoDetailViewModel) : Consumer<LockEvent> {
    override fun accept(event: LockEvent) {
        if (!viewModel.needUnlock) return
        // Cleared before the LiveData change so a second event does nothing.
        viewModel.needUnlock = false
        viewModel.unlockLiveData.value = false
        viewModel.video?.videoId?.let { viewModel.eventLiveData.value = it }
    }
}
