package lib.cool.money.event

/** A carve-up round ("first" or "second") joined. */
class RewardEvent(val type: String)
