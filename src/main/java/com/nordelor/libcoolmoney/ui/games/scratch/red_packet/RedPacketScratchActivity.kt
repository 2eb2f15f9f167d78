/*
 * Runs the scratch card over a ScratchViewModel fed by the shared money data. The card starts
 * locked; when the view model reports ready it either unlocks the card with the task's first award
 * as prize or goes straight to startScratch. Revealing the card reports the award and calls
 * startScratch, while the other observers keep hint, chances, points and prize text current.
 */
package com.nordelor.libcoolmoney.ui.games.scratch.red_packet

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.scratch.viewmodel.ScratchViewModel
import com.prisanex.xeffect.R
import scratch.ScratchCardView

/**
 * The red-packet page's scratch card: the card of the scratch task's red packet; scratched open,
 * its red packet is taken from the coin server and shown, and the page closes with that dialog.
 */
class RedPacketScratchActivity : AppCompatActivity() {
    private lateinit var viewModel: ScratchViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.quaverix_activity_scratch)
        viewModel = ViewModelProvider(this).get(ScratchViewModel::class.java)
        viewModel.activity = this
        val card = findViewById<ScratchCardView>(R.id.scratch_card)
        val prize = findViewById<TextView>(R.id.scratch_tv_prize)
        // Locked until readyLive unlocks it, so nothing is revealed before a task is known.
        card.scratchable = false
        findViewById<View>(R.id.scratch_btn_play).visibility = View.GONE
        findViewById<View>(R.id.scratch_btn_rule).setOnClickListener { viewModel.showGuide() }
        viewModel.moneyViewModel.taskArray.observe(this) { viewModel.onDataReady(this, it) }
        viewModel.readyLive.observe(this) { ready ->
            val task = viewModel.task
            if (!ready) return@observe
            // Without a task, or when its status is 3, the card stays locked and startScratch runs
            // at once.
            if (task == null || task.status.value == 3) {
                viewModel.startScratch()
            } else {
                // The first award's content is read as a number; a task with no awards gives 0.0.
                prize.text = getString(R.string.quaverix_scratch_cash, task.awards?.firstOrNull()?.content?.toDouble() ?: 0.0)
                card.scratchable = true
                viewModel.setProgressVisible()
            }
        }
        viewModel.progressLive.observe(this) { findViewById<View>(R.id.scratch_tv_hint).visibility = if (it == 0) View.VISIBLE else View.GONE }
        viewModel.chancesLive.observe(this) { findViewById<TextView>(R.id.scratch_tv_chances).text = getString(R.string.quaverix_scratch_chances, it) }
        viewModel.moneyViewModel.userInfo.observe(this) { viewModel.updatePoint() }
        viewModel.pointLabel.observe(this) { findViewById<TextView>(R.id.scratch_tv_points).text = it }
        // Only a positive amount replaces the prize text; zero keeps what the ready step showed.
        viewModel.scratchStateLive.observe(this) { if (it.amount > 0) prize.text = getString(R.string.quaverix_scratch_cash, it.amount) }
        card.onRevealed = {
            viewModel.onAwardReceived(viewModel.task!!, 1)
            viewModel.startScratch()
        }
        // Loading user info feeds the userInfo observer, which asks for a new point label.
        viewModel.moneyViewModel.loadUserInfo()
        viewModel.topBanner.get().loadInto(findViewById<FrameLayout>(R.id.scratch_bottom_banner))
    }
}
