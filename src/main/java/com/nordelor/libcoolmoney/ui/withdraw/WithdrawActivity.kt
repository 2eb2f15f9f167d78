package com.nordelor.libcoolmoney.ui.withdraw

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.nordelor.libcoolmoney.CoolViewModel
import com.nordelor.libcoolmoney.api.entity.UserInfo
import com.nordelor.libcoolmoney.data.repo.QuaveRixRepo
import com.prisanex.xeffect.R
import core.lib.money.data.ApiServices
import lib.common.core.AppViewModelProvider

/**
 * Turns coins into cash on the coin server: shows the user's coins (10000 coins a yuan) and
 * withdraws one of the fixed amounts. The "entrance" extra tells which page opened it.
 */
class WithdrawActivity : AppCompatActivity() {
    private val repo = QuaveRixRepo(ApiServices.get())
    private val coins = AppViewModelProvider().get(CoolViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)
        findViewById<TextView>(R.id.withdraw_tv_back).setOnClickListener { finish() }
        // amounts in fen
        mapOf(R.id.withdraw_btn_small to 30, R.id.withdraw_btn_middle to 100, R.id.withdraw_btn_large to 500).forEach { (id, fen) ->
            findViewById<TextView>(id).setOnClickListener { withdraw(fen) }
        }
        coins.points.observe(this, Observer { showBalance(it) })
        coins.loadUserInfo()
    }

    private fun withdraw(fen: Int) {
        repo.request(repo.apiClient.api.post<UserInfo>(mapOf("amount" to fen.toString()), UserInfo::class.java, "/api/v3/withdraw")) { info, _ ->
            if (info != null) coins.loadUserInfo()
            Toast.makeText(this, if (info != null) R.string.withdraw_done else R.string.withdraw_not_enough, Toast.LENGTH_SHORT).show()
        }
    }

    private fun showBalance(coins: Double) {
        findViewById<TextView>(R.id.withdraw_tv_balance).text = getString(R.string.withdraw_balance, coins.toInt(), coins / 10000.0)
    }

    override fun onDestroy() {
        repo.clear()
        super.onDestroy()
    }
}
