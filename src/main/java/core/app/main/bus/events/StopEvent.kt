package core.app.main.bus.events

/** Posted on the event bus when a flow is done; stop = true tells the screens it started to close. */
class StopEvent(val stop: Boolean)
