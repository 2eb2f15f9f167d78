/*
 * Shows the money page: a coin balance, a sorted list of task items, floating balls for sign-in
 * and for the limited-time tasks 67, 68 and 69, and a bottom banner ad. Two view models drive the
 * page. onLazyInitView subscribes to their LiveData, and each observer switches between the
 * loading, content and error layouts, rebuilds the task list or opens a reward dialog. Results
 * from reward videos come back through rewardEvents callbacks, registered under the same numeric
 * keys that the loaders are given as request codes. The lateinit view models exist only after
 * onLazyInitView. While signInDialog is non-null, load progress is shown in that dialog instead of
 * on the page.
 */
package app.feature.money

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.edit
import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.ViewIds
import app.ad.AdSetting
import app.ad.banner.ActivityBannerAdManager
import app.effect.EffectManager
import com.nordelor.libcoolmoney.widget.TaskItemView
import app.analytics.EventTracker
import com.syrovio.xeffect.App
import com.prisanex.xeffect.ui.widgets.floatBall.FloatAnimationMgr
import com.prisanex.xeffect.ui.widgets.floatBall.FloatBallItem
import com.nordelor.base.widget.RippleView
import com.nordelor.libcoolmoney.ui.withdraw.WithdrawActivity
import com.prisanex.xeffect.R
import common.util.AppGlobals
import common.app.base.ad.AdSwitch
import cool.config.manager.AbTestHolder
import lib.ad.manager.AdSwitchHolder
import adsdk.core.config.AdConfiguration
import core.sdk.ads.module.source.AdData
import adsdk.listener.AdListenerBase
import com.nordelor.base.bus.EventBus
import com.nordelor.base.ui.BaseFragment
import cool.base.prefs.PrefsStore
import shared.base.ui.statusbar.StatusBarUtil
import lib.money.CoolMoneyManager
import lib.money.FlypigeonMgr
import lib.money.MoneyIds
import ad.video.RewardVideoLoader
import coolsdk.lib.money.net.result.Resource
import com.nordelor.libcoolmoney.event.TaskEvent
import lib.money.statistic.MoneyStatistic
import com.nordelor.libcoolmoney.statistic.QuaveRixStatisticMgr as MoneyStatisticMgr
import com.nordelor.libcoolmoney.statistic.QuaveRixStatisticBean.Builder as StatisticBuilder
import com.nordelor.libcoolmoney.task.AbsTask
import lib.suite.money.task.CoinTask
import lib.money.task.SignInAwardTable
import lib.money.task.TimeLimitTask
import quaverix.withdraw.ui.NewUserMoneyBoxManager
import app.shared.money.ui.dialog.CoinRewardDialog
import lib.money.ui.reward.CoinRewardInfo
import lib.money.core.data.task.SignInTask
import com.nordelor.ui.dialog.common.award.AwardDialog
import lib.money.ui.signin.dialog.DoubleAwardDialog
import lib.money.ui.signin.dialog.DoubleAwardEvent
import lib.money.ui.signin.dialog.GuideDialog

class MoneyFragment : BaseFragment() {

    private val logTag = "MoneyFragment"
    /**
     * Assigned in onLazyInitView; reading it or signInModel before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var moneyViewModel: MoneyViewModel
    private lateinit var signInModel: SignInViewModel
    /**
     * Holds the views that float. Sign-in and limited-time balls are added to its floatViews once
     * shown, and removed again when hidden.
     */
    private val floatAnimationMgr by lazy {
        FloatAnimationMgr()
    }
    /**
     * Built on first access, either from onSupportVisible or the listener, or at the latest from
     * onDestroy; context!! throws if the fragment is detached at that moment.
     */
    private val bottomBannerAdMgr: ActivityBannerAdManager by lazy {
        ActivityBannerAdManager(
            context!!, 1043, AdSetting.getInstance().moneyBannerAdId,
            "MoneyBottomBannerAdMgr", { AdSetting.curChannel }, true, activity = activity
        ).apply {
            // The lazy body runs after construction, so bottomBannerListener, declared below, is
            // already initialised here.
            configureAdSlot(bottomBannerListener)
            // Screen width minus 16dp on each side, turned back into dp. On a 1080px screen at
            // density 3, dp2px(32) is 96, so the width is (1080 - 96) / 3 = 328dp.
            expressWidth =
                (AppGlobals.getScreenWidth(this@MoneyFragment.context) - AppGlobals.dp2px(this@MoneyFragment.context, 16 * 2f)) / this@MoneyFragment.resources.displayMetrics.density
        }
    }
    /**
     * Non-null while the new-user reward dialog opened in onTasksLoaded is showing.
     * onLoadStatusChanged then sends progress to this dialog and leaves the page layouts alone. It
     * is internal so that the dialog actions in this package can reach it.
     */
    internal var signInDialog: CoinRewardDialog? = null
    /**
     * True between onAdShowed and onAdClosed; onSupportVisible asks for a new banner only while
     * this is false.
     */
    private var bannerShown = false


    /**
     * Fills the bottom container when an ad loads, and collapses it to GONE when the ad fails or
     * is closed.
     */
    private val bottomBannerListener = object : AdListenerBase() {

        override fun onAdClicked(configuration: AdConfiguration, data: AdData) {
            // After a click, the manager is asked to show a banner again.
            bottomBannerAdMgr.showForActivity()
        }

        override fun onAdShowed(configuration: AdConfiguration, data: AdData) {
            bannerShown = true
        }

        override fun onAdClosed(configuration: AdConfiguration, data: AdData) {
            bannerShown = false
            view?.findViewById<FrameLayout>(ViewIds.ad_bottom_container)?.visibility = View.GONE
        }

        override fun onAdFailed(code: Int, message: String?, configuration: AdConfiguration) {
            view?.findViewById<FrameLayout>(ViewIds.ad_bottom_container)?.visibility = View.GONE
        }

        // The early return covers callbacks that arrive when the fragment has no view. Clearing
        // the container first keeps a previous banner from staying next to the new one.
        override fun onAdLoaded(items: List<AdData>?, exception: Exception?) {
            (view?.findViewById<FrameLayout>(ViewIds.ad_bottom_container) ?: return).removeAllViews()
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }

            // showAd reports whether it placed the ad; the container is shown only on true, so an
            // empty container never takes space.
            if (bottomBannerAdMgr.showAd(
                    requireView().findViewById(ViewIds.ad_bottom_container), params
                )
            ) {
                requireView().findViewById<FrameLayout>(ViewIds.ad_bottom_container).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<FrameLayout>(ViewIds.ad_bottom_container).visibility =
                    View.GONE
            }
        }
    }

    // A new manager is created on every call.
    fun createDailyRecBannerAdMgr() =
        ActivityBannerAdManager(
            App.getAppContext(),
            18022,
            AdSwitchHolder.adSwitchMgr.getAdModuleId(AdSwitch.INDEX_DIALOG_INFO_AD),
            "DailyRecBannerAdMgr",
            ::dialogBottomChannel,
            activity = requireActivity()
        )

    /**
     * One lazily built manager is shared by every DoubleAwardDialog. The daily-rec manager, by
     * contrast, is recreated per AwardDialog.
     */
    private val doubleBannerAdMgr by lazy {
        ActivityBannerAdManager(
            App.getAppContext(),
            18021,
            AdSwitchHolder.adSwitchMgr.getAdModuleId(AdSwitch.INDEX_DIALOG_INFO_AD),
            "DailyDoubleBannerAdMgr",
            ::dialogBottomChannel
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_money, container, false)
    }

    override fun onDestroy() {
        // The listener is removed before destroy, so no late ad callback reaches a fragment that
        // is being torn down.
        bottomBannerAdMgr.removeAdListener(bottomBannerListener)
        bottomBannerAdMgr.destroy()
        super.onDestroy()
    }

    /**
     * Every observer here uses the fragment as its lifecycle owner, so each stays active until the
     * fragment itself is destroyed, not just its view.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        moneyViewModel = ViewModelProvider(this).get(MoneyViewModel::class.java)
        signInModel = ViewModelProvider(this).get(SignInViewModel::class.java)

        signInModel.run {
            signInManager.signInData.observe(this@MoneyFragment, Observer { onSignInDataChanged(it) })
            // The subscription is stored on the view model. onTaskEvent runs for each TaskEvent
            // posted on the bus.
            taskEventDisposable = EventBus.getInstance().toObservable(TaskEvent::class.java).subscribe { onTaskEvent(it) }
        }

        // The retry button is the only way out of the error layout shown for content status -1.
        requireView().findViewById<RippleView>(ViewIds.error_retry).setOnClickListener(this::onRetryClick)
        StatusBarUtil.setForLightActivity(context, requireView().findViewById<View>(ViewIds.top_layout))

        // The animation manager follows the fragment's lifecycle from here on.
        lifecycle.addObserver(floatAnimationMgr)

        // The banner text reflects the unlock state at init only. onSignInSuccess later switches
        // it to the unlocked text once seven days are signed.
        requireView().findViewById<TextView>(ViewIds.money_tv_sign_in_banner).text =
            if (EffectManager.getInstance().isEffectUnlock()) {
                getText(R.string.money_sign_in_banner_text_unlocked)
            } else {
                getText(R.string.money_sign_in_banner_text_normal)
            }

        // Bound before the register calls below, which add callbacks keyed by request code.
        moneyViewModel.rewardEvents.bind(this)
        moneyViewModel.contentStatus.observe(this, this::onContentStatusChanged)
        moneyViewModel.loadStatus.observe(this, this::onLoadStatusChanged)
        // Each new lotteryState value rebuilds the whole task list in onTasksLoaded.
        moneyViewModel.taskManager.lotteryState.observe(this, this::onTasksLoaded)
        moneyViewModel.taskManager.points.observe(this, this::onBalanceChanged)


        signInModel.signInTask.observe(this, this::onSignInTaskChanged)
        signInModel.signInReward.observe(this, this::onSignInSuccess)
        moneyViewModel.rewardInfo.observe(this, this::onCoinReward)
        moneyViewModel.doubleAwardEvent.observe(this, this::onRewardPopup)

        // Key 3010 matches the request code passed to RewardVideoLoader.load in onRewardPopup's
        // loadDailyDoubleAd.
        moneyViewModel.rewardEvents.register(3010, DailyDoubleRewardCallback(this))

        // Key 10 matches the request code used by onTaskClick for the limited-time task videos.
        moneyViewModel.rewardEvents.register(10, TimeLimitRewardCallback(this))

        requireView().findViewById<RippleView>(ViewIds.money_tv_withdraw).setOnClickListener(this::openWithdraw)
        requireView().findViewById<ImageView>(ViewIds.money_iv_sign_in_banner).setOnClickListener(this::onBannerClick)

        EventTracker.logPageShow("6")
    }

    /**
     * Runs each time the page becomes visible. A banner is requested only when none is showing, so
     * switching back does not stack loads.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (!bannerShown) {
            bottomBannerAdMgr.showForActivity()
        }
    }

    /**
     * If the money SDK's initStatus is -1, only init is retried. Otherwise the task list is
     * reloaded, and the result arrives through lotteryState in onTasksLoaded.
     */
    private fun onRetryClick(view: View) {
        if (CoolMoneyManager.getInstance().initStatus.get() == -1) {
            CoolMoneyManager.getInstance().retryInit()
            return
        }
        moneyViewModel.taskManager.loadAllLottery()
    }

    /**
     * Signs in the same way as the float ball. Only the statistic differs: a built statistic bean
     * with entrance sign_banner.
     */
    private fun onBannerClick(view: View) {
        signInModel.signIn(activity, moneyViewModel.loadStatus)
        // click statistic of the sign-in banner
        MoneyStatisticMgr.instance.run {
            val builder = StatisticBuilder()
            builder.protocolId = 103
            builder.functionId = 2345
            builder.entrance = "sign_banner"
            builder.build().sendStatistic()
        }
    }

    /**
     * Click handler of the sign-in float ball, set in onSignInTaskChanged while the sign-in task
     * has status 1.
     */
    private fun onSignInClick(view: View) {
        signInModel.signIn(activity, moneyViewModel.loadStatus)
        MoneyStatistic.uploadEntranceClick("1")
    }

    /**
     * Items are found by tag, which onTasksLoaded sets to the task type, so this removes the
     * new-user task item of type 50.
     */
    fun removeSignInTaskItem() {
        val taskLayout = requireView().findViewById<LinearLayout>(ViewIds.money_tasks_list_root)
        for (child in taskLayout.children) {
            if (child is TaskItemView && child.tag == 50) {
                requireView().findViewById<LinearLayout>(ViewIds.money_tasks_list_root).removeView(child)
            }
        }
    }

    /**
     * Called through View.post, so the ball is laid out before it joins the float animation.
     */
    private fun showSignInFloatBall() {
        floatAnimationMgr
            .addFloatingView(requireView().findViewById(ViewIds.money_float_ball_sign_in))
    }

    /**
     * Shows the content and hides both the loading and error layouts. It also stores the first
     * time the page was entered.
     */
    private fun showTaskContent() {
        requireView().findViewById<View>(ViewIds.money_task_content_layout).visibility = View.VISIBLE
        requireView().findViewById<View>(ViewIds.money_loading_layout).visibility = View.GONE
        requireView().findViewById<View>(ViewIds.money_error_layout).visibility = View.GONE

        // The server time is written only while the stored value is still 0, so later calls keep
        // the first entry time.
        if (PrefsStore.getInstance(CoolMoneyManager.getInstance().appContext).sp.getLong("key_first_enter_money_time", 0L) == 0L) {
            PrefsStore.getInstance(CoolMoneyManager.getInstance().appContext).sp.edit {
                putLong("key_first_enter_money_time", CoolMoneyManager.getInstance().getServerTime())
            }
        }
    }

    /**
     * The content layout is left as it is, so loading can appear over content that is already
     * shown.
     */
    private fun showLoading() {
        requireView().findViewById<View>(ViewIds.money_loading_layout).visibility = View.VISIBLE
        requireView().findViewById<View>(ViewIds.money_error_layout).visibility = View.GONE
    }

    /**
     * 1 means loading, 2 means content and -1 means error; null or any other value leaves the
     * layouts unchanged.
     */
    private fun onContentStatusChanged(integer: Int?) {
        when (integer) {
            1 -> showLoading()
            2 -> showTaskContent()
            -1 -> {

                requireView().findViewById<View>(ViewIds.money_task_content_layout).visibility = View.GONE
                requireView().findViewById<View>(ViewIds.money_loading_layout).visibility = View.GONE
                requireView().findViewById<View>(ViewIds.money_error_layout).visibility = View.VISIBLE
            }

        }
    }

    /**
     * With the new-user dialog open, progress shows inside it. Otherwise it uses the page layouts,
     * and both 2 and -1 end in the content layout.
     */
    private fun onLoadStatusChanged(integer: Int?) {
        when (integer) {
            1 -> {
                val dialog = signInDialog
                if (dialog != null) {
                    dialog.findViewById<FrameLayout>(MoneyIds.progress_bar).visibility = View.VISIBLE
                } else {
                    showLoading()
                }
            }
            2 -> {
                val dialog = signInDialog
                if (dialog != null) {
                    dialog.hideProgress()
                } else {
                    showTaskContent()
                }
            }
            -1 -> {
                val dialog = signInDialog
                if (dialog != null) {
                    dialog.hideProgress()
                } else {
                    showTaskContent()
                }
            }

        }
    }

    /**
     * Observed on the type 50 task; status 3 removes its item from the list.
     */
    private fun onTaskDoneStatus(integer: Int?) {
        if (integer == 3) {
            removeSignInTaskItem()
        }
    }

    /**
     * Copies the resource status into contentStatus, which also drives onContentStatusChanged.
     * Only status 2 goes on to build the list, and resource.data!! relies on data being present in
     * that case.
     */
    private fun onTasksLoaded(resource: Resource<List<AbsTask>>?) {
        if (resource == null) return
        moneyViewModel.contentStatus.value = resource.status
        if (moneyViewModel.contentStatus.value != 2) return

        val tasks = resource.data!!.filterIsInstance<CoinTask>()
        moneyViewModel.taskManager.taskArray.value!!

        // Only these task types get an item; the new-user task once done and task 72 once effects are unlocked are skipped.
        val shownTasks = tasks.filter { task ->
            val type = task.type
            when {
                type == 50 && (task.status.value == 3 ||
                        NewUserMoneyBoxManager.getInstance.spManager.sp.getBoolean("task_is_done", false)) -> false
                type == 72 && EffectManager.getInstance().isEffectUnlock() -> false
                else -> type == 50 || type == 53 || type == 70 || type == 72 || type == 18 || type == 22
            }
        }
        // Copied into a mutable ArrayList so it can be sorted in place by TaskComparator.
        val sortedTasks = ArrayList(shownTasks)
        if (sortedTasks.size > 1) {
            sortedTasks.sortWith(TaskComparator())
        }

        // The list is cleared before rebuilding, so repeated loads don't duplicate items.
        requireView().findViewById<LinearLayout>(ViewIds.money_tasks_list_root).removeAllViews()
        for (task in sortedTasks) {
            // Each shown type gets its own click listener. Type 50 gets an item only while
            // isTimelimitRewardAdClose holds, and type 53 only while the fragment has an activity;
            // in other cases it is null and skipped.
            val itemView: TaskItemView? = when (task.type) {
                18 -> TaskItemView(context).apply {
                    bind(task, this@MoneyFragment)
                    mOnTaskItemClickListener = Task18ClickListener(this@MoneyFragment)
                }
                22 -> TaskItemView(context).apply {
                    bind(task, this@MoneyFragment)
                    mOnTaskItemClickListener = Task22ClickListener(this@MoneyFragment)
                }
                50 -> if (AdSwitchHolder.adSwitchMgr.isTimelimitRewardAdClose) {
                    TaskItemView(context).apply {
                        bind(task, this@MoneyFragment)
                        mOnTaskItemClickListener = NewUserTaskClickListener(task, this@MoneyFragment)
                    }.also {
                        task.status.observe(viewLifecycleOwner, Observer { status -> onTaskDoneStatus(status) })
                        // Key 11 routes the new-user task's video reward to
                        // NewUserTaskRewardCallback.
                        moneyViewModel.rewardEvents.register(11, NewUserTaskRewardCallback(this))
                    }
                } else {
                    null
                }
                53 -> {
                    val activity = activity
                    if (activity == null) {
                        null
                    } else {
                        TaskItemView(context).apply {
                            bind(task, this@MoneyFragment)
                            mOnTaskItemClickListener = Task53ClickListener(task, activity, this@MoneyFragment)
                        }.also {
                            // Key 1 routes the reward for task 53 to Task53RewardCallback.
                            moneyViewModel.rewardEvents.register(1, Task53RewardCallback(this))
                        }
                    }
                }
                70 -> TaskItemView(context).apply {
                    bind(task, this@MoneyFragment)
                    mOnTaskItemClickListener = Task70ClickListener(this@MoneyFragment)
                }
                72 -> TaskItemView(context).apply {
                    bind(task, this@MoneyFragment)
                    mOnTaskItemClickListener = UnlockTaskClickListener(this@MoneyFragment)
                }
                else -> null
            }
            // The tag carries the task type, so removeSignInTaskItem and onSignInSuccess can find
            // items later.
            itemView?.tag = task.type
            if (itemView == null) continue
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // A 10dp gap above each item, for example 30px at density 3.
            params.topMargin = AppGlobals.dp2px(context, 10f)
            requireView().findViewById<LinearLayout>(ViewIds.money_tasks_list_root).addView(itemView, params)
        }

        // float balls of the limited-time tasks, keyed by task type
        val limitFloatBalls = SparseArray<FloatBallItem>(3)
        limitFloatBalls.put(67, requireView().findViewById(ViewIds.money_float_ball_limit_task1))
        limitFloatBalls.put(68, requireView().findViewById(ViewIds.money_float_ball_limit_task2))
        limitFloatBalls.put(69, requireView().findViewById(ViewIds.money_float_ball_limit_task3))
        // SparseArray keeps its keys sorted, so the loop visits 67, 68 and 69 in that order. A
        // ball whose task is missing gets no observer and stays as the layout set it.
        for (i in 0 until limitFloatBalls.size()) {
            val taskType = limitFloatBalls.keyAt(i)
            val floatItem = limitFloatBalls.valueAt(i)
            val task = moneyViewModel.taskManager.getTask<CoinTask>(taskType)
            if (task != null) {
                task.status.observe(viewLifecycleOwner, Observer { status -> onTaskStatusObserved(floatItem, task, status) })
            }
        }

        // The dialog and sign-in steps below need an activity; without one, the method ends here.
        val activity = activity ?: return
        val newUserTask = moneyViewModel.taskManager.getTask<CoinTask>(50)
        // The new-user dialog shows at most once. The flag is written before show, and the dialog
        // needs task 50 to exist, the ad switch to be closed and the task's status not to be 3.
        // Otherwise the page falls through to signIn.
        if (!NewUserMoneyBoxManager.getInstance.spManager.sp.getBoolean("dlg_is_show_by_launch", false) && newUserTask != null &&
            AdSwitchHolder.adSwitchMgr.isTimelimitRewardAdClose && newUserTask.status.value != 3
        ) {
            NewUserMoneyBoxManager.getInstance.spManager.putBoolean("dlg_is_show_by_launch", true, false)
            // Keeping the dialog in signInDialog makes onLoadStatusChanged show progress inside
            // it.
            signInDialog = CoinRewardDialog(activity, "1").also {
                it.onConfirm = NewUserDialogClickAction(newUserTask, activity, this)
            }
            signInDialog?.onClose = NewUserDialogCloseAction(this, activity)
            signInDialog?.show()
            // The return skips the automatic sign-in while the new-user dialog is up.
            return
        }
        signIn(activity)
    }

    /**
     * Status 1 shows the sign-in ball; any other status hides it and stops its animation.
     */
    private fun onSignInTaskChanged(signInTask: SignInTask?) {
        if (signInTask == null) return
        if (signInTask.status.value == 1) {
            requireView().findViewById<FloatBallItem>(ViewIds.money_float_ball_sign_in).visibility =
                View.VISIBLE

            requireView().findViewById<FloatBallItem>(ViewIds.money_float_ball_sign_in).post {
                showSignInFloatBall()
            }

            // Looks up awardIndexMap first and uses the fallback map only when that gives -1.
            // getValue throws if the type is absent. If the first map gives -1 and the fallback
            // gives 2, the text is signInAwardNumList[2]; if both give -1, the text is empty.
            val awardIndex = SignInAwardTable.awardIndexMap.getValue(signInTask.type).takeIf { it != -1 }
                ?: SignInAwardTable.fallbackAwardIndexMap.getValue(signInTask.type).takeIf { it != -1 }
            val awardText = if (awardIndex == null) {
                ""
            } else {
                signInModel.signInAwardNumList[awardIndex]
            }
            requireView().findViewById<FloatBallItem>(ViewIds.money_float_ball_sign_in)
                .setTaskInfo(signInTask.title, awardText)
            requireView().findViewById<FloatBallItem>(ViewIds.money_float_ball_sign_in)
                .setOnClickListener(this::onSignInClick)
            return
        }
        floatAnimationMgr.floatViews.remove(requireView().findViewById<View>(ViewIds.money_float_ball_sign_in))
        requireView().findViewById<FloatBallItem>(ViewIds.money_float_ball_sign_in).visibility =
            View.GONE
    }

    /**
     * Status 3 hides the ball and stops its float. Status 1 shows it only while
     * isTimelimitRewardAdClose holds. Status 2 claims the reward. Other values change nothing.
     */
    private fun onTaskStatusObserved(floatItem: FloatBallItem, task: CoinTask, integer: Int?) {
        when (integer) {
            3 -> {
                floatItem.visibility = View.GONE
                floatAnimationMgr.floatViews.remove(floatItem)
            }
            1 -> {
                if (AdSwitchHolder.adSwitchMgr.isTimelimitRewardAdClose) {
                    floatItem.visibility = View.VISIBLE
                    floatItem.post {
                        floatAnimationMgr
                            .addFloatingView(floatItem)
                    }

                    // The subtitle is the content of the first award, or null when the task has no
                    // awards.
                    floatItem.setTaskInfo(task.title, task.awards?.get(0)?.content)
                    floatItem.setOnClickListener { onTaskClick(task) }
                }

            }
            2 -> {
                // On success, setting rewardInfo triggers onCoinReward, which opens the award
                // dialog with the entrance code chosen here. No amount means no dialog.
                task.obtainReward(moneyViewModel.repo) { result, e ->
                    if (result != null) {
                        val entrance = when (task.type) {
                            67 -> "6"
                            68 -> "7"
                            69 -> "8"
                            else -> "-1"
                        }

                        val amount = result.firstAward?.content
                        if (amount != null) {
                            moneyViewModel.rewardInfo.value = CoinRewardInfo(entrance, amount)
                        }
                    } else {
                        // the failure's message, and nothing else changes
                        Toast.makeText(context, "限时奖励领取失败:" + e?.message, Toast.LENGTH_SHORT).show()
                    }
                }

            }
        }
    }

    /**
     * Does nothing when there is no activity or it is finishing. Otherwise it opens the
     * double-award dialog with the shared doubleBannerAdMgr.
     */
    private fun onRewardPopup(item: DoubleAwardEvent) {

        if (activity == null) {
            return
        }

        if (activity!!.isFinishing) {
            return
        }

        val dialog = DoubleAwardDialog(
            activity!!,
            doubleBannerAdMgr, "1"
        ).apply {
            // The reward video loads with request code 3010, so its result reaches the
            // DailyDoubleRewardCallback registered in onLazyInitView.
            loadDailyDoubleAd = {
                val context = this@MoneyFragment.context!!
                val adId = AdSwitchHolder.adSwitchMgr.getAdModuleId(AdSwitch.INDEX_MONEY_REWARD_AD)
                RewardVideoLoader(
                    context,
                    54,
                    18020,
                    adId,
                    autoShow = true
                ).load(this@MoneyFragment.activity, moneyViewModel.loadStatus, 3010)
            }

            item.award?.let {
                text = it.doubleText
            }

            // When the double-award dialog closes, a GuideDialog follows if an activity is still
            // attached.
            onDialogDismiss = {
                this@MoneyFragment.activity?.let { GuideDialog().show(it) }
            }
        }

        dialog.show(item.awardCount.toInt())
        activity?.let { FlypigeonMgr.getInstance().tryShow(it) }


    }

    /**
     * Shown only while the page is visible; otherwise the value stays set and is handled on a
     * later change.
     */
    private fun onSignInSuccess(item: CoinRewardInfo?) {

        if (item != null && isSupportVisible()) {

            // Clearing the LiveData stops the reward from showing again when an observer becomes
            // active and gets the last value. The resulting null call returns at the check above.
            signInModel.signInReward.value = null
            val activity = activity
            if (activity != null) {
                val awardDialog = AwardDialog(activity, createDailyRecBannerAdMgr(), "0")
                awardDialog.show(item.amount)
                // After seven signed days, with effects not yet unlocked, the banner switches to
                // the unlocked text and the type 72 item is removed. These views are looked up
                // through the activity because the fragment's views live inside it.
                awardDialog.onDismiss = {
                    if (signInModel.signInRecord.signedDays >= 7 && !EffectManager.getInstance().isEffectUnlock()) {
                        activity.findViewById<TextView>(ViewIds.money_tv_sign_in_banner).text =
                            activity.getText(R.string.money_sign_in_banner_text_unlocked)
                        val taskLayout = activity.findViewById<LinearLayout>(ViewIds.money_tasks_list_root)
                        for (child in taskLayout.children) {
                            if (child is TaskItemView && child.tag == 72) {
                                activity.findViewById<LinearLayout>(ViewIds.money_tasks_list_root)
                                    .removeView(child)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The dialog opens only with an activity attached, but the value is cleared either way.
     * postValue clears it on the main thread later, not right away.
     */
    private fun onCoinReward(reward: CoinRewardInfo?) {
        if (reward == null) return
        activity?.let {
            AwardDialog(it, createDailyRecBannerAdMgr(), reward.entrance).show(reward.amount)
        }
        moneyViewModel.rewardInfo.postValue(null)
    }

    private fun openWithdraw(view: View) {
        with(context!!) {
            val intent = Intent(this, WithdrawActivity::class.java)
            // The intent is started from the context, and FLAG_ACTIVITY_NEW_TASK lets it start
            // from a context that may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("entrance", "1")
            startActivity(intent)
        }

        MoneyStatistic.uploadEntranceClick("5")
    }

    /**
     * The balance shows whole points, truncated. The second line divides by 10000 and keeps two
     * decimals, so 12345.0 shows as 12345 and ≈1.23元. String.format uses the default locale, which
     * may print a comma for the decimal point.
     */
    private fun onBalanceChanged(item: Double?) {
        if (item == null) return
        requireView().findViewById<TextView>(ViewIds.money_tv_balance).text =
            item.toInt().toString()
        requireView().findViewById<TextView>(ViewIds.money_tv_balance_about).text =
            String.format("≈%.2f元", item / 10000.0)
    }

    /**
     * Signs in automatically only if today isn't signed yet; loadStatus carries the progress of
     * that request.
     */
    fun signIn(activity: Activity) {
        if (!signInModel.isSignedToday()) {
            signInModel.autoSignIn(activity, moneyViewModel.loadStatus)
        }
    }

    /**
     * Only TimeLimitTask instances react. The video loads with request code 10, which matches
     * TimeLimitRewardCallback. The entrance statistic is sent even when no video was started.
     */
    private fun onTaskClick(task: CoinTask) {
        if (task !is TimeLimitTask) {
            return
        }
        val activity: Activity? = activity
        val statusInt = moneyViewModel.loadStatus
        if (activity != null && !activity.isFinishing) {
            val adId = AdSwitchHolder.adSwitchMgr.getAdModuleId(AdSwitch.INDEX_MONEY_REWARD_AD)
            RewardVideoLoader(activity, task, 8039, adId, autoShow = true).load(activity, statusInt, 10)
        }

        val entrance = when (task.type) {
            67 -> "2"
            68 -> "3"
            69 -> "4"
            else -> "-1"
        }
        MoneyStatistic.uploadEntranceClick(entrance)
    }
}

// Channel of the dialog banner ads, read from the ab-test config.
private fun dialogBottomChannel() = AppGlobals.getAbTestValue(AbTestHolder.abTestMgr, 908, "pop_ctr", 100)
