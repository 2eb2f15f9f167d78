/*
 * Runs a three-card pick over the card task of the shared money data. The view model's status and
 * loading decide whether cards take taps; a tap records the card and executes the task, and the
 * view model's award result comes back through showAward, which paints that card and opens the
 * play dialog. The dialog's finish callback depends on the task's status at that moment.
 */
package com.nordelor.libcoolmoney.ui.games.card

import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.lib.money.ui.common.dialog.ScratchPlayDialog
import com.prisanex.xeffect.R
import lib.suite.money.task.CoinTask
import quaverix.redpacket.task.ScratchUtils

/**
 * The red-packet page's card game: three cards face down; the one turned takes the card task's red
 * packet from the coin server and shows it. The last red packet of the day closes the page with
 * its dialog.
 */
class CardGameRedPacketActivity : AppCompatActivity() {
    private lateinit var viewModel: CardGameRedPacketRedViewModel
    /**
     * Lazy so the lookups run after setContentView; the first use is in onCreate.
     */
    private val cards by lazy { listOf(R.id.card_game_card1, R.id.card_game_card2, R.id.card_game_card3).map { findViewById<TextView>(it) } }
    /**
     * Null until the task list holds the "key_task_card" entry; taps before that do nothing.
     */
    private var task: CoinTask? = null
    /**
     * The card last tapped; showAward writes the prize onto it.
     */
    private var turned: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.quaverix_activity_card_game)
        viewModel = ViewModelProvider(this).get(CardGameRedPacketRedViewModel::class.java)
        cards.forEach { card -> card.setOnClickListener { turn(card) } }
        viewModel.status.observe(this) { ready -> cards.forEach { it.isEnabled = ready == 2 } }
        // While loading is true every card is disabled; when it clears, cards come back only if
        // status is 2.
        viewModel.loading.observe(this) { busy -> cards.forEach { it.isEnabled = !busy && viewModel.status.value == 2 } }
        viewModel.coolViewModel.cash.observe(this) { findViewById<TextView>(R.id.card_game_tv_cash).text = getString(R.string.quaverix_scratch_cash, it) }
        viewModel.coolViewModel.taskArray.observe(this) { task = it?.let { tasks -> ScratchUtils.find(tasks, "key_task_card") } }
        viewModel.awardResult.observe(this, ::showAward)
        viewModel.moneyRepo.getUserInfo(CardGameRedPacketRedViewModel.LoadUserInfoCallback(viewModel))
        if (viewModel.coolViewModel.lotteryState.value?.status != 2) viewModel.coolViewModel.loadAllLottery()
        viewModel.bottomBannerManger.get().loadInto(findViewById<FrameLayout>(R.id.card_game_bottom_banner))
    }

    /** Turns [card]: the card task's red packet is asked of the server. */
    private fun turn(card: TextView) {
        val task = task ?: return
        turned = card
        // Set before executing, so further taps are blocked until loading is cleared.
        viewModel.loading.value = true
        task.execute(viewModel.moneyRepo, CardGameRedPacketRedViewModel.LaunchCardGameEventCallback(viewModel))
    }

    private fun showAward(award: com.nordelor.libcoolmoney.api.entity.Award?) {
        // A null award or content leaves the cards untouched and opens no dialog.
        val content = award?.content ?: return
        turned?.text = getString(R.string.quaverix_scratch_cash, content.toDouble())
        turned?.setBackgroundColor(Color.WHITE)
        // The turned card gets a white face and a fixed text color.
        turned?.setTextColor(Color.rgb(0xE5, 0x43, 0x2F))
        val task = task ?: return
        ScratchPlayDialog(this, task, getString(R.string.quaverix_scratch_cash, content.toDouble())).apply {
            // Task status 3 picks the done callback with this screen; any other status picks the
            // close callback, which takes both the view model and this screen.
            onFinish = if (task.status.value == 3) CardGameRedPacketRedViewModel.RedPacketDoneDialogCallback(this@CardGameRedPacketActivity)
            else CardGameRedPacketRedViewModel.AwardDialogCloseCallback(viewModel, this@CardGameRedPacketActivity)
        }.show()
    }
}
