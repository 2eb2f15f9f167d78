/*
 * Gates the first wallpaper application behind a terms-and-privacy consent step, then applies a
 * cached or fallback wallpaper. initData picks one of three paths: apply at once, show a blocking
 * dialog, or show an inline checkbox panel. The choice depends on the stored SHOW_PRIVACY_KEY
 * flag, the build channel and the "privacy_ctr" experiment value. The path taken is saved in
 * agreementMode. onWallpaperResult later reads agreementMode to decide which consent preferences
 * to write before finishing.
 */
package com.syrovio.xeffect.ui.wallpaper.choose

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.ViewIds
import abtest.AbTestConfig
import app.ads.core.event.EventBuilders
import com.prisanex.xeffect.ui.wallpaper.WallpaperFactory
import lib.effect.app.feature.wallpaper.choose.ChooseWallpaperViewModel
import com.prisanex.xeffect.ui.wallpaper.core.data.Wallpaper as WallpaperInfo
import com.prisanex.xeffect.ui.wallpaper.core.data.WallpaperData as WallpaperRequest
import app.media.image.util.BitmapLoader
import lib.effect.app.feature.wallpaper.setting.util.prepareWallpaper
import com.syrovio.xeffect.ui.main.SyrovioMainActivity
import com.syrovio.xeffect.ui.wallpaper.core.BaseSetWallpaperActivity
import com.prisanex.xeffect.ui.home.MainWallpaperItem as WallpaperItemView
import com.nordelor.base.widget.RippleView
import com.prisanex.xeffect.BuildConfig
import com.prisanex.xeffect.R
import common.util.AppGlobals
import lib.base.kit.utils.ClickLimiter
import cool.base.prefs.PrefsStore
import core.sdk.common.util.ToastUtil
import java.io.File

class SyrovioChooseWallpaperActivity : BaseSetWallpaperActivity() {

    private val itemViews = arrayOfNulls<WallpaperItemView>(4)
    /**
     * Mirrors the checkbox. It starts true so that back presses apply the wallpaper on paths where
     * the checkbox is never shown.
     */
    private var agreementChecked = true
    private val clickLimiter = ClickLimiter()
    /**
     * The caller's entrance tag from the intent extra. Only the value "0" makes onWallpaperResult
     * open the main screen and write consent preferences.
     */
    private var entrance: String? = null
    private val handler = Handler()

    /**
     * super is not called, so back never closes the screen directly. With consent it starts
     * applyWallpaper; without consent the press does nothing.
     */
    override fun onBackPressed() {
        if (agreementChecked) {
            applyWallpaper()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending posts on handler so none run against a destroyed activity.
        handler.removeCallbacksAndMessages(null)

    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_provicy
    }

    override fun initListeners() {
        findViewById<RippleView>(ViewIds.choose_wallpaper_tv_confirm).setOnClickListener {
            // Debounces repeated taps before the consent check and the wallpaper work.
            if (clickLimiter.isLimited) {
                return@setOnClickListener
            }
            if (!agreementChecked) {
                ToastUtil.show(R.string.use_agreement_notice, 0)
                return@setOnClickListener
            }
            applyWallpaper()

            // The start event is uploaded only after consent passes and applyWallpaper has been
            // started.
            val startEvent = EventBuilders.create()
            startEvent.eventName = "start_a000"
            startEvent.position = "0"
            startEvent.value = 0.toString()
            startEvent.build().upload()

        }

        findViewById<AppCompatCheckBox>(ViewIds.choose_wallpaper_cb_agreement).setOnCheckedChangeListener { buttonView, isChecked ->
            agreementChecked = isChecked
            // Stores the inverse of the box: checking it records that the prompt no longer needs
            // showing; unchecking it brings the prompt back on the next launch.
            AppGlobals.putBoolean(
                this@SyrovioChooseWallpaperActivity,
                SHOW_PRIVACY_KEY,
                !isChecked
            )

        }


        findViewById<FrameLayout>(ViewIds.choose_wallpaper_cb_agreement_ly).setOnClickListener {
            // Forwards taps on the surrounding container to the checkbox, so the whole row toggles
            // it and fires the listener above.
            findViewById<AppCompatCheckBox>(ViewIds.choose_wallpaper_cb_agreement).performClick()
        }
    }


    override fun afterLayout() {
    }

    override fun initData() {
        val viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(
            ChooseWallpaperViewModel::class.java
        )
        // Read here so onWallpaperResult can compare it later; null when the extra is absent.
        entrance = intent?.getStringExtra("key_wallpaper_entrance")

        val userAgree = resources.getString(R.string.user_agreement)  //用户协议
        val privacy = resources.getString(R.string.privacy_policy)  //隐私政策
        var txt = resources.getString(R.string.use_agreement_text, userAgree, privacy)

        var spanTxt = SpannableString(txt)
        // The privacy link is added before the user-agreement link. Each call links only the first
        // match of its word in the text.
        linkifyText(spanTxt, privacy, "http://policy.example/docs/effect_privacy.html", false)

        linkifyText(spanTxt, userAgree, "http://policy.example/docs/effect_service.html", false)

        findViewById<TextView>(ViewIds.choose_wallpaper_tv_tips).text = spanTxt
        findViewById<TextView>(ViewIds.choose_wallpaper_tv_tips).movementMethod = LinkMovementMethod.getInstance()

        //曝光上报
        val showEvent = EventBuilders.create()
        showEvent.eventName = "start_f000"
        showEvent.build().upload()


        // True on first run, since the default is true. It stays true until a consent path writes
        // false.
        if (AppGlobals.getBoolean(this, SHOW_PRIVACY_KEY, true)) {
            when (BuildConfig.FLAVOR_channel) {
                "market" -> {

                    // The market branch and the branch below differ only in the third lookup
                    // argument: PRIVACY_CTR_SHOW here, 0 below. Only a result equal to 2 picks the
                    // dialog.
                    if (AbTestConfig.getInt(
                            932,
                            "privacy_ctr",
                            PRIVACY_CTR_SHOW
                        ) == PRIVACY_CTR_SHOW
                    ) {
                        showPrivacyDialog()
                        agreementMode = 0
                    } else {
                        showAgreementPanel()
                        // Pre-checks the box only when the experiment value is 0. For example,
                        // with value 0 the box is checked and confirm works at once; with value 1
                        // it starts unchecked, and confirm shows the notice toast until the user
                        // ticks it.
                        findViewById<AppCompatCheckBox>(ViewIds.choose_wallpaper_cb_agreement).isChecked = AbTestConfig.getInt(
                            932,
                            "privacy_ctr",
                            0
                        ) == PRIVACY_CTR_SHOW_RIGHT_NOW
                        // Read back from the view rather than relying on the change listener. That
                        // listener fires only when the state actually changes, so this keeps the
                        // field in step either way.
                        agreementChecked = findViewById<AppCompatCheckBox>(ViewIds.choose_wallpaper_cb_agreement).isChecked
                        agreementMode = 1
                    }
                }
                else -> {
                    if (AbTestConfig.getInt(932, "privacy_ctr", 0) == PRIVACY_CTR_SHOW) {
                        showPrivacyDialog()
                        agreementMode = 0
                    } else {

                        showAgreementPanel()
                        findViewById<AppCompatCheckBox>(ViewIds.choose_wallpaper_cb_agreement).isChecked = AbTestConfig.getInt(
                            932,
                            "privacy_ctr",
                            0
                        ) == PRIVACY_CTR_SHOW_RIGHT_NOW
                        agreementChecked = findViewById<AppCompatCheckBox>(ViewIds.choose_wallpaper_cb_agreement).isChecked
                        agreementMode = 1
                    }
                }

            }


        } else {
            // Consent was already recorded, so no UI is shown, agreementMode stays -1, and
            // onWallpaperResult will write no preferences.
            applyWallpaper()


        }

    }


    /**
     * Also called from the back press, the confirm button and the dialog's agree row. None of
     * these callers guard against the work being started more than once.
     */
    fun applyWallpaper() {


        // The cached source image is expected at cacheDir/wallpaper/wallpaper.png, and
        // prepareWallpaper is given that path.
        val fileDir = AppGlobals.joinPaths(arrayOf<String>(cacheDir.path, "wallpaper"))
        val fileName = fileDir + File.separator + "wallpaper.png"
        prepareWallpaper(lifecycleScope, baseContext, fileName) { wallpaper ->

            val wallpaper = wallpaper ?: WallpaperFactory.create(
                baseContext,
                "4"
            )

            val previewWallpaper: WallpaperInfo =
                WallpaperInfo(
                    "-1",
                    0,
                    BitmapLoader.getResourceUri(baseContext, R.drawable.wallpaper_preview), false
                )
            val request = WallpaperRequest(
                "0",
                wallpaper,
                previewWallpaper
            )
            // A false result opens the main screen and finishes this one; on true nothing else
            // happens in this callback.
            if (!BitmapLoader.setWallpaper(this, request)) {
                goToMain()
            }

        }


    }

    /**
     * finish removes this screen, so back from the main screen does not return here.
     */
    private fun goToMain() {
        SyrovioMainActivity.launch(this)
        finish()
    }


    //设置协议
    private var agreementMode: Int = -1  //-1为未展示 0为弹窗模式，1为顶部展示模式

    private fun showPrivacyDialog() {
        val pro = AlertDialog.Builder(this, com.cs.bd.ad.R.style.tt_custom_dialog).show()
        // Not cancelable, so back and outside taps cannot close it; only the agree row dismisses
        // it.
        pro.setCancelable(false)
        val window = pro.window
        window!!.setContentView(R.layout.dialog_prolicy)
        window.findViewById<LinearLayout>(R.id.fl_agree).setOnClickListener {
            // Clears the prompt flag before applying, so a later launch skips consent even if this
            // screen closes early.
            AppGlobals.putBoolean(this, SHOW_PRIVACY_KEY, false)
            applyWallpaper()
            pro.dismiss()
        }

        val tv_policy = window.findViewById<TextView>(R.id.tv_policy)

        val userAgree = resources.getString(R.string.user_agreement)  //用户协议
        val privacy = resources.getString(R.string.privacy_policy)  //隐私政策


        var txt =
            resources.getString(R.string.use_agreement_text_dialog, userAgree, privacy)
        var spanTxt = SpannableString(txt)

        // Passing true makes the links use the blue colour; the inline panel in initData passes
        // false instead.
        linkifyText(spanTxt, privacy, "http://policy.example/docs/effect_privacy.html", true)

        linkifyText(spanTxt, userAgree, "http://policy.example/docs/effect_service.html", true)

        tv_policy.text = spanTxt
        tv_policy.movementMethod = LinkMovementMethod.getInstance()

    }

    private fun showAgreementPanel() {
        // Reveals the checkbox row, the tips text, the company line and the confirm button that
        // make up the inline consent UI.
        findViewById<FrameLayout>(ViewIds.choose_wallpaper_cb_agreement_ly).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.choose_wallpaper_tv_tips).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.tv_company).visibility = View.VISIBLE
        findViewById<RippleView>(ViewIds.choose_wallpaper_tv_confirm).visibility = View.VISIBLE
    }

    override fun onWallpaperResult(isSuccess: Boolean) {

        // The toast appears only on success, but every outcome still ends in finish below.
        if (isSuccess) {
            ToastUtil.showText(getString(R.string.set_wallpaper_success))
        }

        // For any other entrance, including null, the screen just finishes without opening the
        // main screen or writing consent.
        if ("0" == entrance) {
            SyrovioMainActivity.launch(this)

            if (agreementMode == 1) {
                // When reached through the confirm button the box must be checked, so this
                // normally stores SHOW_PRIVACY_KEY as false and AGREE_SHOW_KEY as true.
                AppGlobals.putBoolean(
                    this,
                    SHOW_PRIVACY_KEY,
                    !findViewById<AppCompatCheckBox>(ViewIds.choose_wallpaper_cb_agreement).isChecked
                ) //不展示为已经同意
                PrefsStore.getInstance(applicationContext)
                    .putBoolean(AGREE_SHOW_KEY, findViewById<AppCompatCheckBox>(ViewIds.choose_wallpaper_cb_agreement).isChecked, false)//已经同意为不展示
            } else if (agreementMode == 0) //弹窗模式默认与用户同意或拒绝密切相关，直接当点击同意去标记即可
            {
                PrefsStore.getInstance(applicationContext)
                    .putBoolean(AGREE_SHOW_KEY, true, false)//已经同意为不展示
            }
        }

        finish()
    }

    /**
     * 设置协议文字可点击
     */
    private fun linkifyText(
        spannableString: SpannableString,
        target: String,
        url: String,
        isBlue: Boolean
    ) {
        // 传递过来相关的字符串，如果为空直接返回
        if (TextUtils.isEmpty(spannableString.toString())) {
            // An empty text has nothing to link, so no spans are added.
            return
        }
        // 通过传递过来的字符串参数，我们再SpannableString 中找出他的位置
        val start = spannableString.toString().indexOf(target, 0, false)
        val end = start + target.length
        // 如果通过传递过来的字符串参数找不到，直接返回
        if (start == -1) {
            // end was computed before this check but is unused when the target is missing, so no
            // span is set.
            return
        }
        // 找的的情况下，我们对当前字符串进行超链接的添加
        spannableString.setSpan(URLSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 并设置当前字符串的颜色
        if (isBlue) {
            // URL, colour and underline spans all cover the same [start, end) range and are
            // exclusive at both ends, so text typed at the edges takes no styling.
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.wallpaper_policy_text_color_blue)),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.wallpaper_policy_text_color)),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // 如果想对相关的进行加下划线这里进行设置
        spannableString.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    companion object {
        /**
         * The stored value true means consent is still pending; both the checkbox listener and the
         * dialog write to it.
         */
        val SHOW_PRIVACY_KEY = "need_show_provicy"
        /**
         * An experiment value equal to this pre-checks the consent box in panel mode.
         */
        private const val PRIVACY_CTR_SHOW_RIGHT_NOW = 0
        /**
         * An experiment value equal to this selects the blocking dialog instead of the inline
         * panel.
         */
        val PRIVACY_CTR_SHOW = 2
        val AGREE_SHOW_KEY =
            "IS_ARGEE_SHOW"  //已经同意为不展示


        fun start(context: Context, entrance: String) {
            val intent = Intent(context, SyrovioChooseWallpaperActivity::class.java)
            intent.putExtra("key_wallpaper_entrance", entrance)
            // Required so that a non-activity Context can start this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
