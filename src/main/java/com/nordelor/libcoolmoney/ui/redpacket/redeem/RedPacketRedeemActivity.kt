/*
 * Redeems a good for cash: the view model loads the user's cash and the good for the entrance, the
 * button opens an account dialog, and redeem() posts the good with the account details. The post's
 * result goes to the view model through UserAssetObserver, and a ui state of status 2 shows a
 * toast and reloads the data for the same entrance. The status text and button state follow the
 * view model's live data.
 */
package com.nordelor.libcoolmoney.ui.redpacket.redeem

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.redpacket.redeem.RedPacketRedeemViewModel
import app.redpacket.redeem.RedeemActivityListener
import app.redpacket.redeem.UserAssetObserver
import com.nordelor.libcoolmoney.api.entity.UserAssetResponse
import com.prisanex.xeffect.R
import coolsdk.lib.money.api.CoolApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import quaverix.withdraw.ui.WithdrawAccountDialog

/**
 * Where the red packets' cash is redeemed: the user's cash and the good that the page it was opened
 * from takes (the "redeem_entrance" extra), redeemed to the Alipay account given in the withdraw
 * page's account dialog.
 */
class RedPacketRedeemActivity : AppCompatActivity() {
    lateinit var viewModel: RedPacketRedeemViewModel
    /**
     * Kept so redeem() can dismiss the dialog it opened.
     */
    private var accountDialog: WithdrawAccountDialog? = null
    /**
     * A missing extra gives an empty entrance, which is still passed to every load.
     */
    private var entrance = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.quaverix_activity_red_packet_redeem)
        viewModel = ViewModelProvider(this).get(RedPacketRedeemViewModel::class.java)
        entrance = intent.getStringExtra("redeem_entrance").orEmpty()
        findViewById<View>(R.id.redeem_tv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.redeem_tv_video_limit).text = getString(R.string.redeem_video_limit, viewModel.watchVideoLimit)
        viewModel.userInfoLiveData.observe(this, Observer {
            findViewById<TextView>(R.id.redeem_tv_cash).text = getString(R.string.redeem_cash, it.cash)
        })
        viewModel.goodsLiveData.observe(this, Observer {
            findViewById<TextView>(R.id.redeem_tv_good).text = if (it == null) getString(R.string.redeem_no_good) else getString(R.string.redeem_good, it.name)
            // No good disables the button, matching the guard in redeem().
            findViewById<View>(R.id.redeem_btn_redeem).isEnabled = it != null
        })
        viewModel.statusLiveData.observe(this, Observer {
            // Status 1 shows loading, -1 failure, and anything else clears the text.
            findViewById<TextView>(R.id.redeem_tv_status).text = when (it) {
                1 -> getString(R.string.money_loading)
                -1 -> getString(R.string.redeem_failed)
                else -> ""
            }
        })
        viewModel.uiStateLiveData.observe(this, Observer {
            if (it.status == 2) {
                Toast.makeText(this, R.string.redeem_done, Toast.LENGTH_SHORT).show()
                // Reloading with the same entrance refreshes the cash and the good after a redeem.
                viewModel.loadRedeemData(entrance)
            }
        })
        findViewById<View>(R.id.redeem_btn_redeem).setOnClickListener {
            // Each tap makes a new dialog and replaces the stored one.
            accountDialog = WithdrawAccountDialog(this).also {
                it.listener = RedeemActivityListener(this)
                it.show()
            }
        }
        viewModel.loadRedeemData(entrance)
    }

    companion object {
        /** Redeems the page's good to the account of [name]; the result goes to the view model's states. */
        @JvmStatic
        fun redeem(activity: RedPacketRedeemActivity, name: String, account: String) {
            // With no good loaded it returns early and the account dialog stays open.
            val good = activity.viewModel.goodsLiveData.value ?: return
            activity.accountDialog?.dismiss()
            // All values go as strings: the good's id as text, name and account as given, and
            // account_type fixed at "1".
            val params = mapOf("goods_id" to good.id.toString(), "name" to name, "account" to account, "account_type" to "1")
            // Posts on io and delivers to UserAssetObserver on the main thread.
            CoolApi.getInstance().post<UserAssetResponse>(params, UserAssetResponse::class.java, "/api/v3/redeem")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(UserAssetObserver(activity.viewModel))
        }
    }
}
