/*
 * Two plain mutable statics, neither synchronized nor volatile; Java reaches them through static
 * getters and setters.
 */
package base.app.effect.ad.scene

/**
 * Which main-screen ad scene is on (4: the cutout tab was entered from a trigger page) and
 * whether that scene's interstitial is showing.
 */
object AdSceneState {
    @JvmStatic
    var scene = 0

    @JvmStatic
    var isMainAdShowing = false
}
