package app.core.money.event

/** Posted on the event bus when the coin server tells the user's coins (points) and cash. */
class MoneyChangedEvent(val points: Double, val cash: Double)
