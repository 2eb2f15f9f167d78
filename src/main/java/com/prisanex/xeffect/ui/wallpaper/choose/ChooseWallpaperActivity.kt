/*
 * Runs a wallpaper picker with four preset slots, a confirm button and a delayed "next time"
 * button, both gated by an agreement check box. initViews creates the view model and reads the
 * entrance extra. initData fills the slots. initListeners wires selection, confirm, skip and the
 * loading indicator. Confirm either applies a live wallpaper through LiveWallpaperService or
 * LiveWallpaperChecker, or first saves the current system wallpaper through the view model. Every
 * exit goes through setWallpaperSuccess, which opens the image selector when the entrance is "0"
 * and then finishes.
 */
package com.prisanex.xeffect.ui.wallpaper.choose

import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.text.Spanned
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.nordelor.base.image.transform.ImageTransformation
import core.lib.base.util.ActivityUtils
import com.nordelor.base.utils.ClickThrottle
import core.sdk.common.util.ToastUtil
import com.nordelor.base.widget.RippleView
import com.prisanex.xeffect.R
import com.prisanex.xeffect.analytics.StatisticHelper
import com.prisanex.xeffect.config.WallpaperConfig
import com.prisanex.xeffect.sdk.statistic.StatisticBuilderFactory
import com.prisanex.xeffect.ui.main.MainActivity
import com.prisanex.xeffect.ui.wallpaper.WallpaperFactory
import com.prisanex.xeffect.ui.wallpaper.core.BaseSetWallpaperActivity
import shared.app.main.ui.wallpaper.core.util.LiveWallpaperChecker
import com.prisanex.xeffect.ui.wallpaper.core.LiveWallpaperService
import com.prisanex.xeffect.ui.wallpaper.core.data.Wallpaper
import com.prisanex.xeffect.ui.wallpaper.core.data.WallpaperData
import com.prisanex.xeffect.ui.home.MainWallpaperItem as WallpaperItemView
import com.prisanex.xeffect.ui.widgets.RotateView

import java.io.File

class ChooseWallpaperActivity : BaseSetWallpaperActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, entrance: String) {
            val intent = Intent(context, ChooseWallpaperActivity::class.java)
            intent.putExtra("key_wallpaper_entrance", entrance)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        private fun showLoading(activity: ChooseWallpaperActivity) {
            activity.findViewById<LinearLayout>(R.id.loading_view).visibility = View.VISIBLE
        }

        private fun hideLoading(activity: ChooseWallpaperActivity) {
            activity.findViewById<LinearLayout>(R.id.loading_view).visibility = View.GONE
        }

        /**
         * Does nothing when no entrance extra was given. If the live wallpaper service is already
         * active, the data is sent to it directly. Otherwise LiveWallpaperChecker is asked to set
         * it.
         */
        private fun applyWallpaper(activity: ChooseWallpaperActivity,
                                   wallpaper: Wallpaper) {
            val entrance = activity.entrance
            if (entrance != null) {
                val appContext = activity.applicationContext
                if (LiveWallpaperChecker.isActive(appContext)) {
                    LiveWallpaperService.sendSetWallpaper(activity.baseContext,
                            WallpaperData(entrance, wallpaper))
                } else {
                    LiveWallpaperChecker.requestSet(activity, WallpaperData(entrance, wallpaper))
                }
            }
        }
    }

    private var currentDrawable: Drawable? = null
    /**
     * Each index lines up with itemViews and with the four item layouts, and selectedIndex indexes
     * both arrays.
     */
    private val wallpapers: Array<Wallpaper?> = arrayOfNulls(4)
    private val itemViews: Array<WallpaperItemView?> = arrayOfNulls(4)
    private var selectedIndex: Int = 0
    /**
     * Starts true and changes only through the check box listener, so both buttons work until the
     * user unchecks the box.
     */
    private var agreed: Boolean = true

    private val clickThrottle = ClickThrottle()
    private val handler = Handler()

    private var entrance: String? = null
        get() {
            return field
        }
        set(entrance) {
            field = entrance
        }
    private lateinit var mViewModel: ChooseWallpaperViewModel

    /**
     * initData and initListeners read the lateinit mViewModel, so this method must run before them
     * or they throw.
     */
    override fun initViews() {
        mViewModel = ViewModelProvider(this,
                ViewModelProvider.AndroidViewModelFactory(application)).get(
                ChooseWallpaperViewModel::class.java)
        entrance = intent?.getStringExtra("key_wallpaper_entrance")
        ActivityUtils.adjustViews(this,
                findViewById<TextView>(R.id.choose_wallpaper_tv_title))

        // Item 1 starts selected to match the initial selectedIndex of 0.
        findViewById<WallpaperItemView>(R.id.wallpaper_item1).setItemSelected(true)

        val userAgreement = resources.getString(R.string.user_agreement)
        val privacyPolicy = resources.getString(R.string.privacy_policy)
        val tips = getString(R.string.use_agreement_text, userAgreement, privacyPolicy)
        val stringBuilder = SpannableString(tips)
        // Set privacy policy link
        applyLinkStyle(stringBuilder,
                privacyPolicy, "http://resource.example/effect_privacy.html")
        // Set user agreement link
        applyLinkStyle(stringBuilder,
                userAgreement, "http://resource.example/effect_service.html")
        findViewById<TextView>(R.id.choose_wallpaper_tv_tips).text = stringBuilder
        // Without LinkMovementMethod, the URLSpans set by applyLinkStyle would not react to taps.
        findViewById<TextView>(
                R.id.choose_wallpaper_tv_tips).movementMethod = LinkMovementMethod.getInstance()
        val statisticBuilder = StatisticBuilderFactory.create()
        statisticBuilder.eventCode = "start_f000"
        statisticBuilder.build().sendStatistic()
    }

    /**
     * Styles only the first case-sensitive match of target. For example, in "Read Terms and
     * Privacy" with target "Privacy", start is 15 and end is 22. If the target is absent, indexOf
     * gives -1 and the spans are skipped.
     */
    private fun applyLinkStyle(spannable: SpannableString, target: String, url: String) {
        val builder = spannable.toString()

        if (TextUtils.isEmpty(builder)) {
            return
        }

        val start = builder.indexOf(target, 0, false)
        val end = start + target.length
        if (start == -1) {
            return
        }

        // Set style
        spannable.setSpan(URLSpan(url), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(this,
                R.color.wallpaper_policy_text_color)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Builds the four slots. Slot 0 is either a preview of the current static wallpaper or preset
     * "4", slot 1 is always preset "1", and slots 2 and 3 are presets "2" and "3".
     */
    override fun initData() {
        val wallpaperManager = WallpaperManager.getInstance(baseContext)
        // On the new SDK, currentDrawable stays null, so the condition below is false and the else
        // branch is taken.
        if (!WallpaperConfig.isNewSdk()) {
            currentDrawable = wallpaperManager.drawable
        }
        // Requires no active live wallpaper (wallpaperInfo is null), a readable drawable and
        // entrance "0".
        if (wallpaperManager.wallpaperInfo == null && currentDrawable != null && "0" == entrance) {
            // No live wallpaper is set: show the current system wallpaper in the first item

            val previewUri = Uri.fromFile(File(mViewModel.previewPath))
            // This slot carries a file URI built from previewPath, which sends a confirm click on
            // it down the save path in initListeners.
            wallpapers[0] = Wallpaper("0", 0, previewUri, false)
            wallpapers[1] = WallpaperFactory.create(baseContext, "1")
            val wallpaperView = findViewById<WallpaperItemView>(R.id.wallpaper_item1)
            val drawable = currentDrawable

            // The first item shows the drawable itself rather than a preset. Its loading spinner
            // is hidden and the image is stretched with FIT_XY.
            wallpaperView.showImage()
            val loadingView = wallpaperView.findViewById<RotateView>(
                    R.id.wallpaper_item_loading_view)
            loadingView.visibility = View.GONE

            wallpaperView.imageView?.scaleType = ImageView.ScaleType.FIT_XY
            wallpaperView.imageView?.let {
                h.i.a.b.a(wallpaperView).d(drawable).a(true).a(h.i.a.k.j.i.a)
                        .a(ImageTransformation(0), true).a(it)
            }
        } else {
            wallpapers[0] = WallpaperFactory.create(baseContext, "4")
            wallpapers[1] = WallpaperFactory.create(baseContext, "1")
            findViewById<WallpaperItemView>(R.id.wallpaper_item1).setWallpaper(wallpapers[0])
        }
        wallpapers[2] = WallpaperFactory.create(baseContext, "2")
        wallpapers[3] = WallpaperFactory.create(baseContext, "3")
        findViewById<WallpaperItemView>(R.id.wallpaper_item2).setWallpaper(wallpapers[1])
        findViewById<WallpaperItemView>(R.id.wallpaper_item3).setWallpaper(wallpapers[2])
        findViewById<WallpaperItemView>(R.id.wallpaper_item4).setWallpaper(wallpapers[3])
    }

    override fun initListeners() {
        itemViews[0] = findViewById(R.id.wallpaper_item1)
        itemViews[1] = findViewById(R.id.wallpaper_item2)
        itemViews[2] = findViewById(R.id.wallpaper_item3)
        itemViews[3] = findViewById(R.id.wallpaper_item4)
        // Each click listener captures its own index i. Clicking the already selected item changes
        // nothing; any other item swaps the selection marks and updates selectedIndex.
        for (i in itemViews.indices) {
            itemViews[i]?.let { itemView ->
                itemView.setLifecycleOwner(this)
                itemView.setOnClickListener {
                    if (i != selectedIndex) {
                        itemViews[selectedIndex]?.setItemSelected(false)
                        itemViews[i]?.setItemSelected(true)
                        selectedIndex = i
                    }
                }
            }
        }
        findViewById<RippleView>(
                R.id.choose_wallpaper_tv_confirm).setOnClickListener {
            // When obtainPermission returns true, the click is ignored.
            if (clickThrottle.obtainPermission()) {
                return@setOnClickListener
            }
            if (!agreed) {
                ToastUtil.show(R.string.use_agreement_notice, 0)
                return@setOnClickListener
            }

            wallpapers[selectedIndex]?.let { wallpaper ->
                if (WallpaperConfig.isNewSdk()) {
                    setWallpaperSuccess(false)
                } else {
                    val uri = wallpaper.resUri
                    val onSetDirectly: (isSuccess: Boolean) -> Unit = { isSuccess ->
                        if (isSuccess) {
                            applyWallpaper(this@ChooseWallpaperActivity, wallpaper)
                        } else {
                            ToastUtil.show(R.string.choose_wallpaper_save_failed, 0)
                        }
                    }
                    // A file URI, such as the preview slot from initData, needs the current
                    // drawable saved first unless the view model reports isSetDirectly. Any other
                    // URI is applied directly.
                    if ("file" == uri?.scheme) {
                        if (mViewModel.isSetDirectly) {
                            onSetDirectly(true)
                        } else {
                            val previewDrawable = currentDrawable
                            // With no drawable, nothing is saved or applied, but the statistic
                            // below is still sent.
                            if (previewDrawable != null) {
                                // Setting loading to true shows the loading view through the
                                // observer registered at the end of initListeners.
                                mViewModel.loading.value = true
                                // The save result reaches onSetDirectly through
                                // SaveSuccessConsumer or SaveErrorConsumer, which either applies
                                // the wallpaper or shows the save-failed toast. The disposable is
                                // kept on the view model.
                                mViewModel.saveDisposable = s0.a.u.a(
                                        SaveWallpaperTask(mViewModel, previewDrawable)).a(
                                        s0.a.z.a.a.a()).b(
                                        s0.a.g0.a.c_3).a(
                                        SaveSuccessConsumer(mViewModel, onSetDirectly),
                                        SaveErrorConsumer(
                                                mViewModel, onSetDirectly))
                            }
                        }
                    } else {
                        applyWallpaper(this@ChooseWallpaperActivity, wallpaper)
                    }
                }
                // "0" marks a confirm click, while the "next time" button sends "1".
                StatisticHelper.sendChooseStatistic("0", wallpaper)
            }
        }
        findViewById<TextView>(
                R.id.choose_wallpaper_tv_next_time).setOnClickListener {
            if (!agreed) {
                ToastUtil.show(R.string.use_agreement_notice, 0)
                return@setOnClickListener
            }
            // Skips applying any wallpaper and goes straight to the shared exit path.
            setWallpaperSuccess(false)
            StatisticHelper.sendChooseStatistic("1", wallpapers[selectedIndex])
        }
        findViewById<AppCompatCheckBox>(
                R.id.choose_wallpaper_cb_agreement).setOnCheckedChangeListener { _, isChecked ->
            agreed = isChecked
        }

        // Tied to this activity's lifecycle, so updates stop once it is destroyed.
        mViewModel.loading.observe(this, Observer {
            if (it) {
                showLoading(this@ChooseWallpaperActivity)
            } else {
                hideLoading(this@ChooseWallpaperActivity)
            }
        })
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_choose_wallpaper
    }


    /**
     * Shows a toast only when hint is true. Entrance "0" opens the image selector before this
     * screen finishes.
     */
    override fun setWallpaperSuccess(hint: Boolean) {
        if (hint) {
            ToastUtil.show(getString(R.string.set_wallpaper_success))
        }
        if ("0" == entrance) {
            MainActivity.openImageSelector(this)
        }
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back runs the same exit as the buttons, so entrance "0" still opens the image selector.
        setWallpaperSuccess(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending reveal of the "next time" button so it cannot run after destruction.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Each resume while the button is still hidden posts a reveal 5000 ms later. Once it is
     * visible, later resumes post nothing.
     */
    override fun onResume() {
        super.onResume()
        if (findViewById<TextView>(R.id.choose_wallpaper_tv_next_time).visibility
                == View.VISIBLE) {
            return
        }
        handler.postDelayed({
            findViewById<TextView>(R.id.choose_wallpaper_tv_next_time).visibility = View.VISIBLE
        }, 5000)
    }
}
