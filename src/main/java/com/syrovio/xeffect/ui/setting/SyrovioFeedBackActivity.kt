/*
 * Reads the feedback text and contact, rejects blank text with a toast, and posts both to
 * "/api/v3/feedback". The request runs on an IO thread, and its outcome is handled on the main
 * thread. Success toasts and closes the screen, and failure only toasts.
 */
package com.syrovio.xeffect.ui.setting

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.prisanex.xeffect.R
import app.core.money.repo.ApiClient
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Sends the user's feedback (text and optional contact) to the maker's server. */
class SyrovioFeedBackActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        findViewById<TextView>(R.id.feedback_tv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.feedback_btn_submit).setOnClickListener { submit() }
    }

    private fun submit() {
        // Trimmed, so text that is only whitespace counts as empty.
        val text = findViewById<EditText>(R.id.feedback_et_content).text.toString().trim()
        if (text.isEmpty()) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show()
            return
        }
        // The contact may be empty and is sent anyway.
        val contact = findViewById<EditText>(R.id.feedback_et_contact).text.toString().trim()
        // The JsonObject response is not read; only success or failure matters.
        ApiClient.getInstance().api.post<JsonObject>(mapOf("content" to text, "contact" to contact), JsonObject::class.java, "/api/v3/feedback")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Toast.makeText(this, R.string.feedback_sent, Toast.LENGTH_SHORT).show()
                // The screen closes only on success, so after a failure the typed text stays for
                // another try.
                finish()
            }, { Toast.makeText(this, R.string.feedback_failed, Toast.LENGTH_SHORT).show() })
    }
}
