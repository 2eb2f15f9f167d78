package lib.suite.money.event

/** A scene of a game page; the scratch page's 9 is out of cards, nothing left to scratch. */
class SceneEvent(val type: Int)
