package com.syrovio.xeffect.ui.setting

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.prisanex.xeffect.R
import lib.money.CoolMoneyManager

/** Sends the user's feedback (text and optional contact) to the maker's server. */
class SyrovioFeedBackActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        findViewById<TextView>(R.id.feedback_tv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.feedback_btn_submit).setOnClickListener { submit() }
    }

    private fun submit() {
        val text = findViewById<EditText>(R.id.feedback_et_content).text.toString().trim()
        if (text.isEmpty()) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show()
            return
        }
        val contact = findViewById<EditText>(R.id.feedback_et_contact).text.toString().trim()
        CoolMoneyManager.getInstance().api.call("/money/feedback", mapOf("content" to text, "contact" to contact)) { _, e ->
            Toast.makeText(this, if (e == null) R.string.feedback_sent else R.string.feedback_failed, Toast.LENGTH_SHORT).show()
            if (e == null) finish()
        }
    }
}
