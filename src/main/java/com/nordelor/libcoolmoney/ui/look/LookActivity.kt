package com.nordelor.libcoolmoney.ui.look

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.prisanex.xeffect.R

/** The look feed's page, opened from a task with the entrance it came from ("entrance"). */
class LookActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.quaverix_activity_simple_page)
        findViewById<TextView>(R.id.page_tv_title).setText(R.string.quaverix_look_title)
    }
}
