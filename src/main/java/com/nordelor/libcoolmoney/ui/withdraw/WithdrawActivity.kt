package com.nordelor.libcoolmoney.ui.withdraw

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.prisanex.xeffect.R
import lib.money.CoolMoneyManager

/**
 * Turns coins into cash on the money server: shows the balance (10000 coins a yuan) and withdraws
 * one of the fixed amounts. The "entrance" extra tells which page opened it.
 */
class WithdrawActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)
        findViewById<TextView>(R.id.withdraw_tv_back).setOnClickListener { finish() }
        // amounts in fen
        mapOf(R.id.withdraw_btn_small to 30, R.id.withdraw_btn_middle to 100, R.id.withdraw_btn_large to 500).forEach { (id, fen) ->
            findViewById<TextView>(id).setOnClickListener { withdraw(fen) }
        }
        CoolMoneyManager.getInstance().api.call("/money/balance") { data, _ -> data?.let { showBalance(it) } }
    }

    private fun withdraw(fen: Int) {
        CoolMoneyManager.getInstance().api.call("/money/withdraw", mapOf("amount" to fen.toString())) { data, _ ->
            if (data != null) showBalance(data)
            Toast.makeText(this, if (data != null) R.string.withdraw_done else R.string.withdraw_not_enough, Toast.LENGTH_SHORT).show()
        }
    }

    private fun showBalance(data: JsonObject) {
        val coins = data.get("balance").asDouble
        CoolMoneyManager.getInstance().coinBalance.value = coins
        findViewById<TextView>(R.id.withdraw_tv_balance).text = getString(R.string.withdraw_balance, coins.toInt(), coins / 10000.0)
    }
}
