/*
 * Shows the cash-result dialog and runs an ad inside it. show() opens the dialog, registers the ad
 * listener and starts loading. When the ad task begins, the ad layout is revealed and the ad is
 * drawn into the dialog's container. The button, an ad error and an ad close all call the
 * overridden dismiss(), which destroys the ad manager before closing.
 */
package com.nordelor.libcoolmoney.ui.carveupcash.dialog

import android.content.Context
import android.view.View
import com.nordelor.adsdk.core.adapter.SimpleAdTaskListener
import base.sdk.ad.module.config.TaskConfig
import core.sdk.ads.task.data.TaskData
import base.sdk.ad.module.listener.TaskListenerBase
import com.nordelor.common.app.ui.dialog.DialogBase
import com.nordelor.libcoolmoney.R
import com.nordelor.libcoolmoney.ad.dialog.DialogAdManager

/**
 * @Description:    切现弹框
 **/
class CarveUpCoinResultDialog(context: Context) : DialogBase(context) {

    private var adManager: DialogAdManager? = null

    /**
     * Non-null and assigned in init, so it exists before show() can hand it to the manager.
     */
    private var adCallback: TaskListenerBase

    init {
        adManager = DialogAdManager(context, 10059)
        adCallback = object : SimpleAdTaskListener() {
            override fun onTaskBegin(
                activityType: Int,
                data: TaskData,
                isSuccess: Boolean,
                configuration: TaskConfig
            ) {
                showAdLayout()
                adManager?.run{
                    showAd(getHostActivity(), getAdContainer())
                }
            }

            override fun onError(configuration: TaskConfig, data: TaskData) {
                dismiss()
            }

            override fun onAdClosed(
                configuration: TaskConfig,
                data: TaskData
            ) {
                dismiss()
            }
        }
    }


    override fun getLayoutId() = R.layout.quaverix_dialog_carve_up_cash_result

    override fun initView(dialogRootView: View) {
        getDialogLayout().apply {
            setOnButtonClick {
                dismiss()
            }
        }
    }


    override fun dismiss() {
        adManager?.run {
            destroy()
        }
        super.dismiss()
    }

    override fun show() {
        super.show()
        adManager?.run {
            // The listener is set before loadAd() so that begin, error and close events from this
            // load reach the dialog.
            setListener(adCallback)
        }
        adManager?.run {
            loadAd()
        }
    }
}
