package scratch

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.nordelor.base.bus.EventBus
import com.nordelor.libcoolmoney.event.TaskEvent
import com.prisanex.xeffect.R
import io.reactivex.disposables.Disposable
import lib.suite.money.event.SceneEvent
import lib.suite.money.ui.pages.dialog.ResultDialog

/**
 * The scratch cards of the money tab's task 18: each play draws a card from the coin server, the
 * user scratches it open to its coins, and a video watched through doubles them.
 */
class ScratchActivity : AppCompatActivity() {
    private lateinit var viewModel: ScratchViewModel
    private var taskEvents: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.quaverix_activity_scratch)
        viewModel = ViewModelProvider(this).get(ScratchViewModel::class.java)
        viewModel.activity = this
        val card = findViewById<ScratchCardView>(R.id.scratch_card)
        val play = findViewById<TextView>(R.id.scratch_btn_play)
        card.scratchable = false
        card.onRevealed = ::showResult
        viewModel.coolViewModel.taskArray.observe(this) {
            ScratchViewModel.onBindAds(viewModel, this, it)
            if (viewModel.currentTask != null) viewModel.moneyRewardAd.get()
        }
        viewModel.loading.observe(this) { if (it) viewModel.setButtonState() }
        viewModel.actionState.observe(this) { play.isEnabled = it == 0 }
        viewModel.remainingChances.observe(this) { findViewById<TextView>(R.id.scratch_tv_chances).text = getString(R.string.quaverix_scratch_chances, it) }
        viewModel.coolViewModel.points.observe(this) { viewModel.updatePoints() }
        viewModel.pointsText.observe(this) { findViewById<TextView>(R.id.scratch_tv_points).text = it }
        viewModel.firstAward.observe(this) {
            findViewById<TextView>(R.id.scratch_tv_prize).text = getString(R.string.quaverix_scratch_prize, it.content)
            card.reset()
            card.scratchable = true
        }
        play.setOnClickListener { play() }
        findViewById<TextView>(R.id.scratch_btn_rule).setOnClickListener {
            RuleDialog(this, viewModel.currentTask?.total ?: 0, R.string.quaverix_scratch_rule).show()
        }
        taskEvents = EventBus.getInstance().toObservable(TaskEvent::class.java).subscribe { ScratchViewModel.handleTaskEvent(viewModel, it) }
        viewModel.bottomBanner.get().loadInto(findViewById<FrameLayout>(R.id.scratch_bottom_banner))
    }

    /** A new card from the server, or, with none left today, the dialog that says so. */
    private fun play() {
        val task = viewModel.currentTask ?: return
        if ((viewModel.remainingChances.value ?: 0) <= 0) {
            ScratchViewModel.handleSceneEvent(this, viewModel, SceneEvent(9))
            return
        }
        viewModel.stepState.value = 1
        task.execute(viewModel.repo, ObtainRewardResultWithTask(viewModel, task))
    }

    /** The card is open: its coins, with the offer to double them by a video. */
    private fun showResult() {
        val award = viewModel.firstAward.value ?: return
        findViewById<ScratchCardView>(R.id.scratch_card).scratchable = false
        val dialog = ResultDialog(this, viewModel.infoDialogBanner.get(), "scratch")
        dialog.onDoubleClick = CloseRuleAndRefresh(viewModel, dialog)
        dialog.onClose = RefreshAction(viewModel)
        dialog.setDoubleText(award.content)
        dialog.show(award.content.toInt())
    }

    override fun onDestroy() {
        taskEvents?.dispose()
        super.onDestroy()
    }
}
