package app.lib.money.event

/** A scene of the red-packet scratch page; 8 starts the card again. */
class ScratchEvent(val type: Int)
