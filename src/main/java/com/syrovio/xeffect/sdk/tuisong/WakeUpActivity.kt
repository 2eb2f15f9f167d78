/*
 * Each of these activities finishes in its own onCreate, so opening any one only starts the
 * process. The four empty subclasses share that behaviour under separate class names, so each can
 * be enabled or disabled on its own.
 */
package com.syrovio.xeffect.sdk.tuisong

import android.app.Activity
import android.os.Bundle

/**
 * Entry that a push wake-up opens to bring the app's process up; it shows nothing and closes.
 * AdSetting enables or disables these components by the "polar_switch" config.
 */
open class WakeUpActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}

class WakeUpActivity1 : WakeUpActivity()

class WakeUpActivity2 : WakeUpActivity()

class WakeUpActivity3 : WakeUpActivity()

class WakeUpActivity4 : WakeUpActivity()
