package com.nordelor.libcoolmoney.ui.redpacket.redeem

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.nordelor.libcoolmoney.CoolViewModel
import com.nordelor.libcoolmoney.CoolViewModelProvider
import com.prisanex.xeffect.R

/** Where the red packets' cash is redeemed: the user's cash; opened with the entrance it came from (redeem_entrance). */
class RedPacketRedeemActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.quaverix_activity_simple_page)
        val money = CoolViewModelProvider().get(CoolViewModel::class.java)
        money.userInfo.observe(this) { findViewById<TextView>(R.id.page_tv_text).text = getString(R.string.quaverix_scratch_cash, it.cash) }
        money.loadUserInfo()
    }
}
