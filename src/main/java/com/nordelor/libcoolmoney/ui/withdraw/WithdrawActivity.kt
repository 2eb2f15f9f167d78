/*
 * Drives the coin-to-cash page from three server loads that run side by side: the goods, the
 * account with its history, and the user's coins, which arrive through an observer. A withdrawal
 * passes, in order, through the selected position, the lock check, checkWithdrawable against the
 * last balance, and the account check. It then goes through prepareWithdraw, which sets
 * pendingState and starts the delay, then onWithdrawDelayed and the confirm dialog, and finally
 * the POST. Every dismissal of the confirm dialog clears pendingState. Task events with id 12 pay
 * the money box and reload the goods.
 */
package com.nordelor.libcoolmoney.ui.withdraw

import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adsdk.core.config.AdConfiguration
import adsdk.listener.AdListenerBase
import app.ad.banner.ActivityBannerAdManager
import com.nordelor.base.bus.EventBus
import com.nordelor.libcoolmoney.api.entity.Goods
import com.nordelor.libcoolmoney.api.entity.UserInfo
import com.nordelor.libcoolmoney.api.exception.LotteryApiException
import com.nordelor.libcoolmoney.event.TaskEvent
import com.nordelor.libcoolmoney.task.AbsTask
import com.nordelor.libcoolmoney.ui.withdraw.ad.OpenScreenFlowAdMgr
import com.nordelor.libcoolmoney.ui.withdraw.exception.WithDrawCoinNotEnoughException
import com.prisanex.xeffect.R
import common.config.ad.AdSwitchIndex
import lib.ad.manager.AdSwitchHolder
import cool.base.prefs.PrefsStore
import coolsdk.lib.money.api.CoolApi
import coolsdk.lib.money.api.GoodsListType
import core.sdk.ads.module.source.AdData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.launch
import lib.suite.money.task.CoinTask
import quaverix.withdraw.ui.ActivityCallbackA
import quaverix.withdraw.ui.AuthFailureDialog
import quaverix.withdraw.ui.ClearPendingState
import quaverix.withdraw.ui.GoodsAdapter
import quaverix.withdraw.ui.PopCtrProvider
import quaverix.withdraw.ui.RequestWithdrawHistory
import quaverix.withdraw.ui.SelectGoodAction
import quaverix.withdraw.ui.WithdrawAccountDialog
import quaverix.withdraw.ui.WithdrawAccountListener
import quaverix.withdraw.ui.WithdrawAdFlowAdapter
import quaverix.withdraw.ui.WithdrawConfirmDialog
import quaverix.withdraw.ui.WithdrawHistoryAdapter
import quaverix.withdraw.ui.WithdrawViewModel
import quaverix.withdraw.ui.adflow.WithdrawAdFlow
import quaverix.withdraw.ui.checkWithdrawable
import quaverix.withdraw.ui.withdrawDelay

/** The account the user withdraws to, and the withdrawals made, as the coin server keeps them. */
class WithdrawInfo(val name: String?, val account: String?, val account_type: Int, val history: List<WithdrawHistoryAdapter.HistoryRecord>?)

/**
 * Turns coins into cash on the coin server: its goods (amounts, redeem way 1), the user's coins,
 * the account and the withdrawals made. A good is picked, checked against its rules
 * (checkWithdrawable), the account asked for when none is bound, the withdrawal confirmed and
 * requested; a refusal shows its message (not enough coins, an account whose name fails the
 * server's check). A locked good (tasks still to do) offers the new-user money box video first.
 * The "entrance" extra tells which page opened it.
 */
class WithdrawActivity : AppCompatActivity() {
    lateinit var viewModel: WithdrawViewModel
    val goods = ArrayList<Goods>()
    lateinit var goodAdapter: GoodsAdapter
    /**
     * -1 means nothing is chosen; getOrNull then returns null and the click asks the user to pick
     * a good.
     */
    var selectedPosition = -1
    /**
     * Taken from the server only when it has an account; otherwise earlier values stay.
     */
    var accountName: String? = null
    var accountNumber: String? = null
    var accountType = 0
    var withdrawInfo: WithdrawInfo? = null

    /** The good whose withdrawal waits for its confirmation. */
    var pendingState: Goods? = null
    /**
     * The last coin count from the points observer; checkWithdrawable tests the chosen good
     * against this.
     */
    private var balance = 0.0
    /**
     * The list the history adapter was built on; it is cleared and refilled in place so the
     * adapter keeps seeing the same list.
     */
    private val records = ArrayList<WithdrawHistoryAdapter.HistoryRecord>()
    private lateinit var historyAdapter: WithdrawHistoryAdapter
    /**
     * Disposed in onDestroy so task events stop reaching a dead activity.
     */
    private var taskEvents: Disposable? = null
    /**
     * Created lazily on its first use in onCreate and destroyed in onDestroy.
     */
    private val bannerAd by lazy {
        ActivityBannerAdManager(
            applicationContext, 18023, AdSwitchHolder.adSwitchMgr.getAdModuleId(AdSwitchIndex.INDEX_DIALOG_INFO_AD),
            "WithdrawBannerAdMgr", PopCtrProvider, activity = this
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)
        viewModel = ViewModelProvider(this).get(WithdrawViewModel::class.java)
        findViewById<View>(R.id.withdraw_tv_back).setOnClickListener { finish() }
        // The adapter is built on the same goods list that loadGoods refills.
        goodAdapter = GoodsAdapter(this, goods).also { it.onGoodSelected = SelectGoodAction(this) }
        findViewById<RecyclerView>(R.id.withdraw_rv_goods).apply {
            layoutManager = GridLayoutManager(this@WithdrawActivity, 3)
            adapter = goodAdapter
        }
        historyAdapter = WithdrawHistoryAdapter(this, records)
        findViewById<ListView>(R.id.withdraw_lv_history).adapter = historyAdapter
        findViewById<View>(R.id.withdraw_btn_withdraw).setOnClickListener { onWithdrawClick() }
        // Each new points value updates both the balance text and the balance that withdrawals are
        // checked against.
        viewModel.coolViewModel.points.observe(this, Observer { showBalance(it) })
        // the new-user money box video, played for a locked good (report way 12)
        taskEvents = EventBus.getInstance().toObservable(TaskEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe { if (it.id() == 12) onBoxVideoWatched(it.source) }
        OpenScreenFlowAdMgr.instance.loadAd()
        bannerAd.addAdListener(object : AdListenerBase() {
            override fun onAdLoaded(type: Int, data: AdData, cached: Boolean, configuration: AdConfiguration) {
                // The banner is placed only once an ad has loaded, in the page's ad frame.
                bannerAd.showAd(findViewById<FrameLayout>(R.id.withdraw_fl_ad), FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            }
        })
        bannerAd.showForActivity()
        // These three requests run concurrently, and they may finish in any order.
        loadGoods()
        loadWithdrawInfo()
        viewModel.coolViewModel.loadUserInfo()
    }

    /** The coin goods of the server, locked while the tasks they ask for are not done. */
    private fun loadGoods() {
        viewModel.repo.request(CoolApi.getInstance().request<List<Goods>>(null, GoodsListType().type, "/api/v3/goods")) { list, error ->
            if (list == null) {
                // On failure the error message is shown and the old goods stay.
                Toast.makeText(this, error?.message, Toast.LENGTH_SHORT).show()
                return@request
            }
            goods.clear()
            // Only goods with redeem_way 1 are listed; the others are dropped.
            goods.addAll(list.filter { it.redeem_way == 1 })
            // Counts the tasks in the completed state, e.g. 5 tasks of which 2 are completed gives
            // 2; with no task array yet it gives 0.
            goodAdapter.completedTasks = viewModel.coolViewModel.taskArray.value?.let { tasks ->
                (0 until tasks.size()).count { tasks.valueAt(it).stateData.value == AbsTask.STATE_FOR_COMPLETED }
            } ?: 0
            // Reapplies the current selection (possibly -1) against the reloaded list.
            SelectGoodAction(this).invoke(selectedPosition)
        }
    }

    private fun loadWithdrawInfo() {
        viewModel.repo.request(CoolApi.getInstance().request<WithdrawInfo>(null, WithdrawInfo::class.java, "/api/v3/withdraw/info")) { info, _ ->
            if (info == null) return@request
            withdrawInfo = info
            // An empty server account does not erase account values already held.
            if (!info.account.isNullOrEmpty()) {
                accountName = info.name
                accountNumber = info.account
                accountType = info.account_type
            }
            showAccount()
            records.clear()
            // A missing history shows as an empty list.
            records.addAll(info.history.orEmpty())
            historyAdapter.notifyDataSetChanged()
        }
    }

    private fun showAccount() {
        findViewById<TextView>(R.id.withdraw_tv_account).text =
            if (accountNumber.isNullOrEmpty()) getString(R.string.withdraw_no_account) else getString(R.string.withdraw_account, accountName, accountNumber)
    }

    private fun showBalance(coins: Double) {
        balance = coins
        // Shows whole coins and yuan, e.g. 25000.0 → 25000 and 2.5.
        findViewById<TextView>(R.id.withdraw_tv_balance).text = getString(R.string.withdraw_balance, coins.toInt(), coins / 10000.0)
    }

    private fun onWithdrawClick() {
        // getOrNull also covers a position left beyond a list that got shorter on reload.
        val good = goods.getOrNull(selectedPosition)
        if (good == null) {
            Toast.makeText(this, R.string.withdraw_choose_good, Toast.LENGTH_SHORT).show()
            return
        }
        if (good.locked) {
            // the new-user money box's video is a task done; once it is done, the tip says what is left
            if (viewModel.rewardAdHelper.status.value != AbsTask.STATE_FOR_COMPLETED) {
                RequestWithdrawHistory(this).invoke()
            } else {
                Toast.makeText(this, R.string.withdraw_do_tasks, Toast.LENGTH_SHORT).show()
            }
            return
        }
        // The check returns whether the good may be taken, a message, and whether the reason is
        // too few coins.
        val (withdrawable, message, notEnoughCoins) = checkWithdrawable(balance, good)
        if (!withdrawable) {
            // Too few coins becomes WithDrawCoinNotEnoughException; any other refusal becomes a
            // LotteryApiException, with the limit-reached text when the message is empty.
            onRefused(if (notEnoughCoins) WithDrawCoinNotEnoughException(message) else LotteryApiException(message.ifEmpty { getString(R.string.withdraw_limit_reached) }))
            return
        }
        // Without a bound account the account dialog comes first; otherwise the withdrawal is
        // queued.
        if (accountNumber.isNullOrEmpty()) showAccountDialog() else prepareWithdraw(this)
    }

    private fun showAccountDialog() {
        WithdrawAccountDialog(this).also { it.listener = WithdrawAccountListener(this, it) }.show()
    }

    /** The pause after the account dialog is over: the withdrawal waiting is confirmed. */
    fun onWithdrawDelayed() {
        // The delay can end after the page closes or after the pending good was cleared, so both
        // are checked first.
        if (pendingState != null && !isFinishing) ActivityCallbackA(this).invoke()
    }

    fun showConfirmDialog() {
        // With nothing pending, no dialog opens.
        val good = pendingState ?: return
        // Refreshes the account line, since the account may have changed while the pause ran.
        showAccount()
        WithdrawConfirmDialog(this).apply {
            findViewById<TextView>(R.id.tv_content).text = getString(R.string.withdraw_confirm_text, good.name, accountName, accountNumber)
            confirmListener = View.OnClickListener {
                // Dismissing fires the listener that clears pendingState, but good was already
                // captured, so the withdrawal still gets it.
                dismiss()
                withdraw(good)
            }
            // Confirming or cancelling both end the pending state.
            setOnDismissListener { ClearPendingState(this@WithdrawActivity).invoke() }
        }.show()
    }

    private fun withdraw(good: Goods) {
        // Null account fields are sent as empty strings.
        val params = mapOf(
            "goods_id" to good.id.toString(), "name" to accountName.orEmpty(), "account" to accountNumber.orEmpty(),
            "account_type" to accountType.toString()
        )
        viewModel.repo.request(CoolApi.getInstance().post<UserInfo>(params, UserInfo::class.java, "/api/v3/withdraw")) { info, error ->
            if (info == null) {
                onRefused(error!!)
                return@request
            }
            // the times this amount was taken, which its limit and login days are checked against
            val prefs = PrefsStore.getInstance(this)
            // Adds one to this amount's counter, starting from 0 the first time.
            prefs.putInt("key_limit_times_" + good.price, prefs.getInt("key_limit_times_" + good.price, 0) + 1)
            Toast.makeText(this, R.string.withdraw_done, Toast.LENGTH_SHORT).show()
            // After a success, the coins, the account and history, and the withdraw ad flow are
            // all loaded again.
            viewModel.coolViewModel.loadUserInfo()
            loadWithdrawInfo()
            WithdrawAdFlow.getInstance().load(this, WithdrawAdFlowAdapter(this))
        }
    }

    /** A refusal, the page's own or the server's: its message; a failed name check offers to bind another account. */
    private fun onRefused(error: Throwable) {
        // The server's not-enough-coins code is turned into the same exception the page uses
        // itself, keeping the server's message.
        val refusal = if (error is LotteryApiException && error.code == NOT_ENOUGH_COINS) WithDrawCoinNotEnoughException(error.message) else error
        // Only a failed name check gets the dialog offering to bind another account; every other
        // refusal is a toast.
        if (refusal is LotteryApiException && refusal.code == AUTH_FAILED) {
            AuthFailureDialog(this).apply {
                contentText = refusal.message.orEmpty()
                confirmText = getString(R.string.withdraw_bind_again)
                cancelText = getString(R.string.money_close)
                confirmAction = { showAccountDialog() }
            }.show()
        } else {
            Toast.makeText(this, refusal.message, Toast.LENGTH_SHORT).show()
        }
    }

    /** The new-user money box's video was played through: the box pays, and the goods are checked again. */
    private fun onBoxVideoWatched(task: CoinTask) {
        // The callback continues after an error too: it shows the error, ends the reward, and
        // reloads the coins and goods.
        task.execute(viewModel.repo) { _, error ->
            if (error != null) Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show()
            task.onRewardFinished()
            viewModel.coolViewModel.loadUserInfo()
            loadGoods()
        }
    }

    override fun onDestroy() {
        // Stops event delivery, frees the banner and clears the repo's requests before the
        // activity is torn down.
        taskEvents?.dispose()
        bannerAd.destroy()
        viewModel.repo.clear()
        super.onDestroy()
    }

    companion object {
        /** The server's refusals: not enough coins, and an account whose name does not match it. */
        const val NOT_ENOUGH_COINS = 10004
        /**
         * The server refusal code that onRefused answers with the bind-again dialog.
         */
        const val AUTH_FAILED = 10022

        /** The selected good waits for its confirmation, which comes after a short pause. */
        @JvmStatic
        fun prepareWithdraw(activity: WithdrawActivity) {
            // Null when no valid good is selected; onWithdrawDelayed then does nothing.
            activity.pendingState = activity.goods.getOrNull(activity.selectedPosition)
            // Runs in the activity's lifecycleScope, so the pause is cancelled if the activity is
            // destroyed.
            activity.lifecycleScope.launch { withdrawDelay(activity) }
        }
    }
}
