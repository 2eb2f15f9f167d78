/*
 * Dialog that shows a coin amount and loads an ad beneath it while it is open. The AdController
 * starts listening and requests an ad in show(), and the dialog tears it down in dismiss(). Once
 * an ad has loaded, the listener reveals the ad container and displays the ad in it. A rewarded
 * video or an ad close ends the dialog through the same dismiss path. Because adController is
 * nulled on dismiss, any listener callback that arrives afterwards skips showAd.
 */
package com.nordelor.libcoolmoney.ui.redpacket.notifydlg

import android.content.Context
import android.view.View
import android.widget.TextView

import com.nordelor.adsdk.core.config.ConfigInfo
import com.nordelor.adsdk.core.data.AdStruct
import com.nordelor.task.core.ad.AdListener
import com.nordelor.adsdk.core.listener.IAdListener
import com.nordelor.common.app.ui.dialog.DialogBase
import com.nordelor.libcoolmoney.R
import adkit.core.AdController
class RedPacketTipsDlg(context: Context, private val coin: Double, private val entrance:String) : DialogBase(context) {

    /**
     * Nullable so dismiss() can drop it; a second dismiss then skips the unregister and close.
     */
    private var adController: AdController? = AdController(context, 8026, 9134)

    override fun getLayoutId(): Int {
        return R.layout.quaverix_red_packet_tips_dialog
    }

    override fun initViews(view: View) {
        mainBinding.setOnButtonClick { dismiss() }
        showWithAnim(R.anim.base_ui_dialog_face_blink)
    }

    override fun dismiss() {
        // The listener is unregistered before close() so that no callback triggered by closing
        // re-enters the dialog.
        adController?.run {
            unregisterAdListener(listener)
            close()
        }
        adController = null

        super.dismiss()
    }

    override fun show() {
        super.show()
        // Rounds to two decimals with the default locale, so 3.456 shows as "3.46", and some
        // locales use a comma separator.
        findViewById<TextView>(R.id.tv_coin).text = String.format("%.2f", coin)
        // The listener is registered before autoRequestAd() so that a load success reaches
        // onTaskSuccess.
        adController?.run {
            registerAdListener(listener)
            autoRequestAd()
        }
    }

    private val listener: IAdListener = object : AdListener() {
        override fun onTaskSuccess(activityId: Int, adStruct: AdStruct, isSplashAd: Boolean, configInfo: ConfigInfo) {
            this@RedPacketTipsDlg.showAdContainer()
            adController?.showAd(this@RedPacketTipsDlg.getHostActivity(), this@RedPacketTipsDlg.getAdContainer())
        }

        override fun onAdRewardVideo(configInfo: ConfigInfo, adStruct: AdStruct) {
            this@RedPacketTipsDlg.dismiss()
        }

        override fun onAdClose(configInfo: ConfigInfo, adStruct: AdStruct) {
            this@RedPacketTipsDlg.dismiss()
        }
    }
}
