package app.ad

object AdTimestamps {
    var lastShownTime = 0L
}
