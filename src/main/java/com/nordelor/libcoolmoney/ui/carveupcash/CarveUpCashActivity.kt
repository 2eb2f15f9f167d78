/*
 * Drives two carve-up rounds, "first" and "second", from a per-screen CarveUpViewModel. The screen
 * waits until the shared CoolViewModel's lottery state reaches status 2, loading it if needed;
 * then start() creates the view model, wires each round's button and observers, and begins a
 * one-second tick. Every observer and the tick call show(), which rebuilds a round's text and
 * button from its state; the tick is what moves the countdown. onDestroy stops the tick.
 */
package com.nordelor.libcoolmoney.ui.carveupcash

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.nordelor.base.bus.EventBus
import com.nordelor.libcoolmoney.CoolViewModel
import com.nordelor.libcoolmoney.CoolViewModelProvider
import com.nordelor.libcoolmoney.ui.carveupcash.dialog.CarveUpCoinResultDialog
import com.prisanex.xeffect.R
import lib.cool.money.event.RewardEvent
import lib.cool.money.ui.carve.CarveUpHelper

/**
 * Carve-up cash: two rounds; the user joins a round, its draw opens the day after and stays open
 * for a while (counted down here), and the draw takes the user's share of cash from the coin server.
 */
class CarveUpCashActivity : AppCompatActivity() {
    /**
     * Null until start(); this marks that start has run and makes show() a no-op before then.
     */
    private var viewModel: CarveUpViewModel? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Redraws both rounds and re-posts itself every second until removed.
     */
    private val tick = object : Runnable {
        override fun run() {
            show("first")
            show("second")
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.quaverix_activity_carve_up_cash)
        val money = CoolViewModelProvider().get(CoolViewModel::class.java)
        // The lottery state may change more than once; the null check keeps start() to one run.
        money.lotteryState.observe(this) { if (it?.status == 2 && viewModel == null) start() }
        // When the status is already 2, observing delivers that value once the screen starts and
        // start() runs without a reload.
        if (money.lotteryState.value?.status != 2) money.loadAllLottery()
    }

    /** The rounds once the tasks are loaded: their state, people, countdown and buttons. */
    private fun start() {
        val model = ViewModelProvider(this).get(CarveUpViewModel::class.java).also { viewModel = it }
        for (type in listOf("first", "second")) {
            button(type).setOnClickListener {
                // Only states 0 and 2 act; show() disables the button in the others.
                when (state(type).value) {
                    0 -> EventBus.getInstance().post(RewardEvent(type))
                    2 -> model.drawLottery(type)
                }
            }
            state(type).observe(this) { show(type) }
            people(type).observe(this) { show(type) }
            award(type).observe(this) {
                // An award with status 2 also opens the result dialog before the round is redrawn.
                if (it.status == 2) CarveUpCoinResultDialog(this).show()
                show(type)
            }
        }
        // Called after every observer is attached, so the first states are drawn.
        model.initState()
        handler.post(tick)
    }

    /**
     * Any type other than "first" maps to the second round; these read viewModel!!, so they are
     * used only after start().
     */
    private fun state(type: String) = if (type == "first") viewModel!!.firstState else viewModel!!.secondState
    private fun people(type: String): LiveData<Int> = if (type == "first") viewModel!!.firstPeopleCount else viewModel!!.secondPeopleCount
    private fun award(type: String) = if (type == "first") viewModel!!.firstAwardResult else viewModel!!.secondAwardResult
    private fun button(type: String) = findViewById<TextView>(if (type == "first") R.id.carve_first_btn else R.id.carve_second_btn)

    private fun show(type: String) {
        val model = viewModel ?: return
        val text = findViewById<TextView>(if (type == "first") R.id.carve_first_state else R.id.carve_second_state)
        val state = state(type).value
        text.text = when (state) {
            0 -> getString(R.string.quaverix_carve_join_people, people(type).value ?: 0)
            1 -> model.getLotteryDate(this)
            // Remaining milliseconds are clamped at 0 and split into minutes and seconds: 125,000
            // gives 2 and 5, 3,725,000 gives 62 and 5, since minutes are not wrapped into hours.
            2 -> getString(R.string.quaverix_carve_draw_left, maxOf(0L, CarveUpHelper().lotteryRemainTime()) / 60_000, maxOf(0L, CarveUpHelper().lotteryRemainTime()) / 1000 % 60)
            // The award content is read as a number; with no award content the drawn text shows.
            3 -> award(type).value?.data?.content?.let { getString(R.string.quaverix_scratch_cash, it.toDouble()) } ?: getString(R.string.quaverix_carve_drawn)
            else -> ""
        }
        // Matches the click handler: the button works only in states 0 and 2, reading draw in 2
        // and join otherwise.
        button(type).isEnabled = state == 0 || state == 2
        button(type).setText(if (state == 2) R.string.quaverix_carve_draw else R.string.quaverix_carve_join)
    }

    override fun onDestroy() {
        // Removing the tick stops the handler from re-posting it and holding this activity.
        handler.removeCallbacks(tick)
        super.onDestroy()
    }
}
