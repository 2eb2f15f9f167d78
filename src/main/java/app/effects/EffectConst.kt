package app.effects

/** Constants of the effect screens. */
object EffectConst {
    /** Log tag of the effect and camera screens. */
    const val TAG = "XEffect"
}
