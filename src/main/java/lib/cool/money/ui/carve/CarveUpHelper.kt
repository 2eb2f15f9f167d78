/*
 * Round state lives in the carve_up_cash preference store, and every "now" here is the coin
 * module's server time. Timings therefore agree with the server even when the device clock is off.
 */
package lib.cool.money.ui.carve

import com.nordelor.libcoolmoney.ui.carveupcash.CarveUpViewModel
import cool.base.prefs.PrefsStore
import io.reactivex.functions.Consumer
import lib.cool.money.event.RewardEvent
import lib.money.CoolMoneyManager
import java.util.Calendar

/**
 * The carve-up cash rounds' kept state (sign-ups, draws, the people shown) and their clock, the
 * coin server's: a draw stays open DRAW_MILLIS from its start.
 */
class CarveUpHelper {
    val store: PrefsStore = PrefsStore[CoolMoneyManager.getInstance().appContext, "carve_up_cash"]
    val calendar: Calendar = Calendar.getInstance()
    /** The people who join each minute of the day, in each round. */
    val firstRange = 1..3
    val secondRange = 2..5

    /**
     * Compares calendar year and day of year in the device's time zone, so two times either side
     * of local midnight count as different days.
     */
    fun isSameDay(first: Long, second: Long): Boolean {
        val a = Calendar.getInstance().apply { timeInMillis = first }
        val b = Calendar.getInstance().apply { timeInMillis = second }
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }

    /** What is left of the draw opened at key_carve_award_start_time. */
    fun lotteryRemainTime(): Long = store.prefs.getLong("key_carve_award_start_time", 0L) + DRAW_MILLIS - now()

    companion object {
        // 30 minutes, or 1,800,000 ms. A draw started 10 minutes ago has 20 minutes left; with no
        // start stored, the remaining time is far below zero.
        const val DRAW_MILLIS = 30 * 60_000L

        fun now(): Long = CoolMoneyManager.getInstance().getServerTime()
    }
}

/** A round just joined, for the pages that follow the money tasks. */
class LocalTaskEvent

/** The reward of joining a round ([RewardEvent.type]): the user is signed up for it. */
class RewardEventConsumer(private val viewModel: CarveUpViewModel) : Consumer<RewardEvent> {
    override fun accept(event: RewardEvent) = viewModel.signUp(event.type)
}
