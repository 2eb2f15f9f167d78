package app.effect.model

/** An effect that failed to load, with the [reason] the tool gave. */
class EffectLoadError(val reason: String?) : Exception(reason)
