/*
 * Single-method listener that is told when an effect has changed.
 */
package app.effect.syrovio.ui

interface EffectCallback {

    fun onEffectChanged()

}
