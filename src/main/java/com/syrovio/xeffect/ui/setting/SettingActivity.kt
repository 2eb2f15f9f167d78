/*
 * Shows the settings screen. onCreate inflates the layout, titles the header, adjusts the header
 * for the status bar, records a page view and wires each row to a handler. Back finishes the
 * activity. The two document rows open fixed web pages through AppGlobals.openWebPage. The about
 * and feedback rows start their own activities with explicit intents. All wiring happens once in
 * onCreate, and no handler uses the clicked view.
 */
package com.syrovio.xeffect.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.syrovio.xeffect.ui.setting.widget.HeaderView
import com.nordelor.base.widget.RippleView
import com.prisanex.xeffect.R

import app.ViewIds
import app.analytics.EventTracker
import common.util.AppGlobals
import shared.base.ui.statusbar.StatusBarUtil

/**
 *
 * 设置页面
 *
 */
class SettingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        // The header is looked up after setContentView, so HeaderView.onFinishInflate has already
        // run and setTitle only replaces the title text.
        findViewById<HeaderView>(ViewIds.about_us_title_bar).setTitle(
            this.getString(R.string.setting_activity_title)
        )

        StatusBarUtil.initStatusBar(this)
        StatusBarUtil.applyStatusBarStyle(this)

        StatusBarUtil.offsetViewForStatusBar(baseContext, findViewById<HeaderView>(ViewIds.about_us_title_bar))

        //设置页面PV
        EventTracker.pagePV("4")

        // If this id resolves to the back button inside HeaderView, this listener replaces the one
        // HeaderView set during inflation, so back calls finish() here rather than
        // onBackPressed().
        findViewById<View>(ViewIds.header_back).setOnClickListener { onBackClick(it) }
        findViewById<View>(ViewIds.setting_tv_user_agreement)
            .setOnClickListener { openUserAgreement(it) }
        findViewById<View>(ViewIds.setting_tv_privacy_policy).setOnClickListener { openPrivacyPolicy(it) }
        findViewById<View>(ViewIds.setting_tv_about_us).setOnClickListener { openAboutUs(it) }
        findViewById<RippleView>(ViewIds.setting_tv_feedback).setOnClickListener { openFeedback(it) }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun openAboutUs(view: View) {
        val i = Intent(baseContext, SyrovioAboutUsActivity::class.java)
        startActivity(i)
    }

    private fun openUserAgreement(view: View) {
        AppGlobals.openWebPage(
            baseContext,
            "http://static.example/docs/effect_service.html"
        )
    }

    private fun openPrivacyPolicy(view: View) {
        AppGlobals.openWebPage(
            baseContext,
            "http://static.example/docs/effect_privacy.html"
        )
    }

    private fun openFeedback(view: View) {
        val i = Intent(baseContext, SyrovioFeedBackActivity::class.java)
        startActivity(i)
    }

}
