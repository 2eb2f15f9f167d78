package app.effect.model

/** A finished effect: [url] is the path of the result picture. */
class EffectResult(val url: String?)
