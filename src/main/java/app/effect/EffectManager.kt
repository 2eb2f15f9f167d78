/*
 * A lazily built singleton that reads the flag key_unlock_effect from the PrefsStore of the
 * application context; a missing key reads as false. The synchronized lazy block makes only one
 * instance. getInstance and the instance getter hand the same object to Java and Kotlin callers.
 */
package app.effect

import cool.base.prefs.PrefsStore
import com.syrovio.xeffect.App

/**
 * The effect-unlock state, kept in the app's preferences: the unlock counts that rewards add to
 * ("key_unlock_now_*") and the flag that unlocks every effect at once.
 */
class EffectManager private constructor() {

    val spUtils: PrefsStore = PrefsStore.getInstance(App.appContext)

    /** True once every effect has been unlocked. */
    fun isEffectUnlock(): Boolean = spUtils.prefs.getBoolean("key_unlock_effect", false)

    /** Effects open with no unlock step once the unlock-all flag is stored. */
    val isReady: Boolean
        get() = isEffectUnlock()

    companion object {
        @get:JvmName("instance")
        val instance: EffectManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { EffectManager() }

        @JvmStatic
        fun getInstance(): EffectManager = instance
    }
}
