/*
 * Drives a red-packet task screen from RedPacketViewModel by mapping its load and redeem state
 * codes onto the loading, content and error panels, binding four task rows to task LiveData, and
 * drawing the user's cash against a redeem target. Clicks on each task row go to separate listener
 * objects, and the reward-video row also claims its reward when its status turns 2. setupViews
 * reads viewModel, which is only assigned in onActivityCreated, so it must run after that.
 * onViewCreated starts a banner ad and a TaskEvent subscription, and onDestroyView releases both.
 * A one-time "all tasks done" toast is gated by a flag kept in SettingsStore.
 */
package quaverix.redpacket.task

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import lib.ad.manager.AdSwitchHolder
import core.lib.common.base.ContextHolder as AppContextHolder
import com.nordelor.base.bus.EventBus
import com.nordelor.base.ui.BaseFragment
import shared.base.ui.statusbar.StatusBarUtil
import com.nordelor.base.widget.RippleView
import quaverix.QuaveRixManager
import com.nordelor.libcoolmoney.R
import app.lib.money.ad.banner.AdPosition
import ad.video.RewardVideoLoader
import com.nordelor.libcoolmoney.data.SettingsStore
import com.nordelor.libcoolmoney.event.TaskEvent
import com.nordelor.libcoolmoney.ui.common.reward.RewardDialogHelper
import ad.BannerAdCallback
import app.look.banner.BannerAdManager
import app.look.dialog.RedPacketDialog
import com.nordelor.libcoolmoney.ui.redpacket.dialog.RedeemDialog
import app.lib.money.ui.common.dialog.ScratchPlayDialog
import com.nordelor.libcoolmoney.ui.redpacket.redeem.RedPacketRedeemActivity
import com.nordelor.libcoolmoney.ui.view.RedPacketTaskItemView
import com.nordelor.libcoolmoney.ui.redpacket.task.BindRewardTaskLetLambda
import com.nordelor.libcoolmoney.ui.redpacket.task.RedPacketTaskFragmentBindCardTask2
import com.nordelor.libcoolmoney.ui.redpacket.task.RedPacketTaskFragmentBindRewardLetLambda
import com.nordelor.libcoolmoney.ui.redpacket.task.RedPacketTaskFragmentBindRewardTask2
import com.nordelor.libcoolmoney.ui.redpacket.task.RedPacketTaskFragmentBindScratchTask2
import com.nordelor.libcoolmoney.ui.redpacket.task.RedPacketTaskFragmentBindWatchVideoTask2
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.common.base.util.NetworkUtils
import io.reactivex.disposables.Disposable

class RedPacketTaskFragment : BaseFragment() {

    /**
     * Assigned in onActivityCreated; any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: RedPacketViewModel
    /**
     * Kept across view recreations so onCreateView can hand back the same inflated tree.
     */
    private var rootView: View? = null

    /**
     * Stays null until QuaveRixManager has a context; showFinishTipIfDone does nothing while it is
     * null.
     */
    private var settings: SettingsStore? = null

    /**
     * Idempotent. It is called from onActivityCreated and again when loading reaches state 2, so a
     * missing context at the first call gets a second chance.
     */
    private fun initSettings() {
        if (settings != null) {
            return
        }
        val activity = (QuaveRixManager.getInstance().context) ?: return
        settings = SettingsStore(activity, "normal_day_setting", QuaveRixManager.getInstance().userKey()).apply { init() }
    }

    override fun setupViews(savedInstanceState: Bundle?) {

        // When loginState is -1, the retry button starts a login instead of reloading the data.
        requireView().findViewById<RippleView>(R.id.error_retry).setOnClickListener {
            if (QuaveRixManager.getInstance().loginState.get() == -1) {
                QuaveRixManager.getInstance().login()
                return@setOnClickListener
            }
            viewModel.loader.retry()
        }

        // Both this observer and the next feed updateRedeemUi, which waits until both values
        // exist, so their arrival order does not matter.
        viewModel.userInfo.observe(viewLifecycleOwner) {
            updateRedeemUi()
        }

        viewModel.redeemAmount.observe(viewLifecycleOwner) {
            updateRedeemUi()
        }

        // Code 1 shows loading. Code -1 hides loading and data and shows the error panel. Code 2
        // shows the content. Any other value leaves the panels unchanged.
        viewModel.loadState.observe(viewLifecycleOwner) {
            when (it) {
                1 -> {
                    showLoading()
                }
                -1 -> {
                    with(requireView()) {
                        findViewById<RelativeLayout>(R.id.loading_view).visibility = View.GONE
                        findViewById<ScrollView>(R.id.data_view).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.error_view).visibility = View.VISIBLE
                    }
                }
                2 -> {
                    showContent()
                }
            }
        }

        // Both the failed (-1) and done (2) redeem states return to the content panel.
        viewModel.redeemState.observe(viewLifecycleOwner) {
            when (it) {
                1 -> {
                    showLoading()
                }
                -1 -> {
                    showContent()
                }
                2 -> {
                    showContent()
                }
            }
        }

        // Copying the resource code into loadState also fires the loadState observer above. Only
        // on code 2 are settings prepared and the finish tip checked.
        viewModel.loader.resource.observe(viewLifecycleOwner) {
            viewModel.loadState.value = it?.code
            if (viewModel.loadState.value == 2) {
                initSettings()
                showFinishTipIfDone()
            }
        }

        // A null task is ignored, so the row keeps its last binding.
        viewModel.watchVideo.observe(viewLifecycleOwner) { task ->
            if (task != null) {
                requireView().findViewById<RedPacketTaskItemView>(R.id.task_watch_video).bind(task, this)
            }
        }

        requireView().findViewById<RedPacketTaskItemView>(R.id.task_watch_video).setMOnTaskItemClickListener(RedPacketTaskFragmentBindWatchVideoTask2(this))

        // With ads switched off the row is hidden, but the observer below still binds it.
        if (!AdSwitchHolder.adSwitchMgr.isEnabled()) {
            requireView().findViewById<RedPacketTaskItemView>(R.id.task_reward_video).visibility = View.GONE
        }

        // Before observing a newly delivered task's status, the fragment's observers on it are
        // removed, so the same task delivered again does not stack duplicate observers.
        viewModel.reward.observe(viewLifecycleOwner) { task ->
            if (task != null) {
                with(requireView().findViewById<RedPacketTaskItemView>(R.id.task_reward_video)) {
                    bind(task, this@RedPacketTaskFragment)
                    task.status.removeObservers(viewLifecycleOwner)
                    task.status.observe(viewLifecycleOwner) {
                        if (it != null && it == 2) {
                            // Reads the current viewModel.reward value rather than the captured
                            // task, then passes result and error through the lambda chain.
                            viewModel.reward.value?.obtainReward(viewModel.quaveRixRepo) { result, error ->
                                RedPacketTaskFragmentBindRewardLetLambda(BindRewardTaskLetLambda(RedPacketTaskFragmentBindRewardTask2(this@RedPacketTaskFragment)))(result, error)
                            }
                        }
                    }
                }
            }
        }

        requireView().findViewById<RedPacketTaskItemView>(R.id.task_reward_video).setMOnTaskItemClickListener(RedPacketTaskFragmentBindRewardTask2(this))

        viewModel.scratch.observe(viewLifecycleOwner) { task ->
            if (task != null) {
                requireView().findViewById<RedPacketTaskItemView>(R.id.task_scratch).bind(task, this)
            }
        }

        requireView().findViewById<RedPacketTaskItemView>(R.id.task_scratch).setMOnTaskItemClickListener(RedPacketTaskFragmentBindScratchTask2(this))


        viewModel.card.observe(viewLifecycleOwner) { task ->
            if (task != null) {
                requireView().findViewById<RedPacketTaskItemView>(R.id.task_card).bind(task, this)
            }
        }

        requireView().findViewById<RedPacketTaskItemView>(R.id.task_card).setMOnTaskItemClickListener(RedPacketTaskFragmentBindCardTask2(this))

        // diff is the target minus cash, with null cash counted as 0. For example, target 30 and
        // cash 12.5 give 17.5, which opens RedeemDialog with 17.5. Cash of 30 gives 0, which opens
        // the redeem activity.
        requireView().findViewById<TextView>(R.id.tv_redeem).setOnClickListener {
            if (viewModel.redeemAmount.value == null || viewModel.userInfo.value == null) {
                return@setOnClickListener
            }
            val redeem = viewModel.redeemAmount.value!!
            val userInfo = viewModel.userInfo.value!!
            val diff = redeem - (userInfo.cash?.toDouble() ?: 0.0)
            if (diff <= 0) {
                val ctx = context!!
                ctx.startActivity(Intent(ctx, RedPacketRedeemActivity::class.java).apply {
                    putExtra("redeem_entrance", "entrance_red_packet")
                })
            } else {
                activity?.let {
                    RedeemDialog(activity!!, diff, "1").show()
                }
            }
        }
    }

    /**
     * For example, redeem 30 and cash 12.5 give a diff of 17.5, shown as "17.50". The bar gets max
     * 30 and progress 12, because toInt truncates.
     */
    private fun updateRedeemUi() {
        val redeem = viewModel.redeemAmount.value
        val userInfo = viewModel.userInfo.value
        if (redeem == null || userInfo == null) {
            return
        }
        val cash = userInfo.cash.toString()
        val diff = redeem - cash.toDouble()
        if (diff > 0) {
            requireView().findViewById<TextView>(R.id.tv_diff).text = Html.fromHtml(String.format(getString(R.string.quaverix_red_packet_redeem_diff), String.format("%.2f", diff)))
            requireView().findViewById<ProgressBar>(R.id.progress).max = redeem.toInt()
            requireView().findViewById<ProgressBar>(R.id.progress).progress = cash.toDouble().toInt()
            requireView().findViewById<TextView>(R.id.tv_redeem).text = String.format(getString(R.string.quaverix_red_packet_target_amount), redeem)
        } else {
            // At or past the target the bar is drawn full: max and progress are both the truncated
            // target.
            requireView().findViewById<TextView>(R.id.tv_diff).visibility = View.GONE
            requireView().findViewById<ProgressBar>(R.id.progress).max = redeem.toInt()
            requireView().findViewById<ProgressBar>(R.id.progress).progress = redeem.toInt()
            requireView().findViewById<TextView>(R.id.tv_redeem).text = String.format(getString(R.string.quaverix_red_packet_task_complish), redeem)
        }
        requireView().findViewById<TextView>(R.id.tv_cash).text = String.format("%.2f", cash.toDouble())
        requireView().findViewById<TextView>(R.id.unit).text = userInfo.currency
    }

    /**
     * Shows the toast only when all four tasks have status 3 and the flag is not yet stored. It
     * returns early if any task has not been delivered. It runs after a successful load and on
     * every onVisible.
     */
    private fun showFinishTipIfDone() {
        val settings = settings ?: return
        var tag_hasShowFinishTip = "hasShowFinishTip"
        if (settings.store.prefs.getBoolean(tag_hasShowFinishTip, false)) {
            return
        }
        val task = viewModel.watchVideo.value ?: return
        val reward = viewModel.reward.value ?: return
        val scratch = viewModel.scratch.value ?: return
        val card = viewModel.card.value ?: return
        if (task.status.value == 3
            && reward.status.value == 3
            && scratch.status.value == 3
            && card.status.value == 3) {
            // The flag is written before the toast, so later calls return at the prefs check.
            settings?.store?.putBoolean(tag_hasShowFinishTip, true, false)
            NetworkUtils.showToast("今日红包任务已完成，请明天再来")
        }
    }

    /**
     * Each of showContent and showLoading sets three and two panels respectively. showLoading
     * leaves data_view's visibility unchanged.
     */
    private fun showContent() {
        requireView().findViewById<RelativeLayout>(R.id.loading_view).visibility = View.GONE
        requireView().findViewById<ScrollView>(R.id.data_view).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.error_view).visibility = View.GONE
    }

    private fun showLoading() {
        requireView().findViewById<RelativeLayout>(R.id.loading_view).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.error_view).visibility = View.GONE
    }

    /**
     * Scoped to this fragment. The loader observers use the fragment itself as lifecycle owner,
     * not the view, and the coin bus subscription is stored in the view model's coinSub.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(RedPacketViewModel::class.java)
        viewModel.let {
            it.loader.dataLoaded.observe(this, it::update)
            it.loader.showError.observe(this, it::update)
            it.coinSub = QuaveRixManager.getInstance().coinBus.subscribe(it::update)
        }
        initSettings()
    }

    /**
     * Reuses the cached tree and detaches it from any previous parent first, since a View can only
     * belong to one parent at a time.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.quaverix_fragment_red_packet_task, null)
        }
        val parent = rootView?.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(rootView)
        }
        return rootView
    }


    /**
     * Resumes the current ad when its object is a NativeUnifiedADData. If an impression arrived
     * earlier, it also retries showing the banner.
     */
    override fun onVisible() {
        super.onVisible()
        showFinishTipIfDone()
        val currentAd = bannerAd?.currentAd()
        if (currentAd != null && currentAd.adObject() is NativeUnifiedADData) {
            (currentAd.adObject() as NativeUnifiedADData).resume()
        }
        // Cleared before the retry, so each pending flag causes one attempt.
        if (isBannerPending) {
            isBannerPending = false
            val showed = bannerAd?.showAd(requireView().findViewById(R.id.banner_ad_container), null) ?: false
            if (showed) {
                requireView().findViewById<FrameLayout>(R.id.banner_ad_container).visibility = View.VISIBLE
            } else {
                requireView().findViewById<FrameLayout>(R.id.banner_ad_container).visibility = View.GONE
            }
        }
    }

    /**
     * Nulling both fields lets the next onViewCreated build a fresh banner manager and
     * subscription.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        bannerAd?.release()
        bannerAd = null
        disposable?.dispose()
        disposable = null
    }

    // banner
    private var bannerAd: BannerAdManager? = null
    private var disposable: Disposable? = null
    /**
     * Set by onTuAdImpress and consumed in onVisible.
     */
    private var isBannerPending = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        StatusBarUtil.applyTopPadding(context, requireView().findViewById(R.id.top_layout))
        // The banner callback updates the container's visibility from whether showAd succeeded. A
        // load error hides the container.
        bannerAd = BannerAdManager(context!!, 8025, 9137, "BannerAdMgr", true)
                .also {
                    it.callback = object : BannerAdCallback {

                        override fun onTuAdImpress() {
                            isBannerPending = true
                        }

                        override fun onAdLoaded() {
                            val showed = bannerAd?.showAd(requireView().findViewById(R.id.banner_ad_container), null) ?: false
                            if (showed) {
                                // 广告数据已经绑定完成，进行显示
                                requireView().findViewById<FrameLayout>(R.id.banner_ad_container).visibility = View.VISIBLE
                            } else {
                                requireView().findViewById<FrameLayout>(R.id.banner_ad_container).visibility = View.GONE
                            }
                        }

                        override fun onAdError() {
                            requireView().findViewById<FrameLayout>(R.id.banner_ad_container).visibility = View.GONE
                        }
                    }
                }
        bannerAd?.load()

        // Disposed in onDestroyView.
        disposable = EventBus.getInstance().observe(TaskEvent::class.java)
                .subscribe(::onTaskEvent)
    }

    /**
     * Handles only type 5 events. It refreshes the task and divides the first award's content by
     * the task total. For example, content "0.6" and total 3 give 0.2. With progress 1, remain is
     * 2, so the reward dialog opens with 0.2 and 2. A remain of 0 shows nothing.
     */
    private fun onTaskEvent(coinEvent: TaskEvent) {
        if (coinEvent.type == 5) {
            val task = coinEvent.task
            task.refresh()
            // Without award content the method returns after refreshing the task.
            val content = coinEvent.task.awards?.firstOrNull()?.content ?: return
            val total = content.toFloat() / coinEvent.task.total
            if (total > 0) {
                val remain = coinEvent.task.total - coinEvent.task.progress.value!!
                if (remain != 0) {
                    val position = AdPosition(AppContextHolder.context, 8031, 9134, "AdMgrScratchDialogBanner2")
                    RewardDialogHelper(activity!!, position, "激励视频").showReward(total, remain)
                }
            } else {
                RedPacketDialog(context!!).show()
            }
        }
    }

}
