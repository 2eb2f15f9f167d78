/*
 * An RxJava consumer for StopEvent; events with stop false are ignored and leave the selector
 * open.
 */
package core.app.main.ui.album

import com.prisanex.xeffect.ui.album.ImageSelectorActivity
import core.app.main.bus.events.StopEvent
import io.reactivex.functions.Consumer

/** Closes the selector when the flow it started posts a StopEvent with stop set. */
class StopEventSubscriber(private val activity: ImageSelectorActivity) : Consumer<StopEvent> {
    override fun accept(event: StopEvent) {
        if (event.stop) {
            activity.finish()
        }
    }
}
