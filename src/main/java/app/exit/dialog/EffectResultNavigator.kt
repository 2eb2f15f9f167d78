/*
 * Keeps the recommendation state in a process-wide object. nextType walks recommendOrder and skips
 * the types already in shownTypes, while getTitle and contentFor turn a type into its string. The
 * state lasts until its owner resets the public fields.
 */
package app.exit.dialog

import android.app.Activity
import com.prisanex.xeffect.R
import com.syrovio.xeffect.App

/**
 * Picks the effect that the exit dialog recommends. Each exit attempt recommends the next effect
 * that has not been recommended yet in this main-screen session; once all were shown the round
 * starts over. The main screen resets the state when it is destroyed.
 */
object EffectResultNavigator {

    /**
     * Recommendation order, by the entrance numbers the exit events report (young 1, aging 2,
     * cutout 3, filter 4, cartoon 5, hair style 6, calling 7, one-button change 8, baby 9).
     */
    private val recommendOrder = intArrayOf(6, 0, 4, 1, 2, 8, 9, 10, 11)

    /** Whether a recommendation was made in this session. */
    var shown = false

    /** How many recommendations were made in this session. */
    var count = 0

    /** Effect types already recommended in the current round. */
    val shownTypes = HashSet<Int>()

    /** The effect type recommended last, or the first one before any recommendation. */
    var effectType = recommendOrder[0]
        private set

    fun nextType(): Int {
        // Once every type in the order is in shownTypes, the round restarts. Example: the first
        // calls give 6, then 0, then 4; after all nine, shownTypes is cleared and 6 comes again.
        if (recommendOrder.all { shownTypes.contains(it) }) {
            shownTypes.clear()
        }
        // first finds a type every time: after the clear above, at least one type of the order is
        // missing from shownTypes.
        effectType = recommendOrder.first { !shownTypes.contains(it) }
        shownTypes.add(effectType)
        // count and shown change only here, one step for each recommendation.
        count++
        shown = true
        return effectType
    }

    fun getTitle(effectType: Int): String {
        // Types not listed, 6 among them, fall through to the young title.
        val resId = when (effectType) {
            0 -> R.string.exit_recommend_aging
            1 -> R.string.exit_recommend_filter
            2 -> R.string.exit_recommend_cartoon
            4 -> R.string.exit_recommend_cutout
            8 -> R.string.exit_recommend_hair_style
            9 -> R.string.exit_recommend_calling
            10 -> R.string.exit_recommend_one_button_change
            11 -> R.string.exit_recommend_baby
            else -> R.string.exit_recommend_young
        }
        // The string is resolved through the application context, so no activity is needed.
        return App.getAppContext().getString(resId)
    }

    /**
     * Returns the same string as getTitle for every type.
     */
    fun contentFor(effectType: Int): String = getTitle(effectType)

    /** The navigator itself, under the name the baby page reads it by. */
    val instance: EffectResultNavigator get() = this

    /** Leaves an effect page: closes [activity], back to the screen that opened it. */
    fun navigateBack(activity: Activity) = activity.finish()

    /** [navigateBack] under the name the baby page calls it by. */
    fun open(activity: Activity) = navigateBack(activity)
}
