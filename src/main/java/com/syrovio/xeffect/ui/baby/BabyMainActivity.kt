/*
 * Started with an isUnlock flag in its intent, which it passes as an argument to a new
 * BabyMainFragment in fl_container; activity results are forwarded to every fragment the
 * activity's fragment manager holds.
 */
package com.syrovio.xeffect.ui.baby

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.baby.main.BabyMainFragment
import com.nordelor.base.base.BaseSupportActivity
import com.prisanex.xeffect.R

/**
 * Host of the baby-face screen, BabyMainFragment.
 */
class BabyMainActivity : BaseSupportActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, isUnlock: Boolean) {
            val intent = Intent(context, BabyMainActivity::class.java)
            intent.putExtra("isUnlock", isUnlock)
            // A non-activity context, such as the application, needs FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_host)
        // On recreation the fragment manager restores the fragment with its arguments, so a new
        // one is added only on first creation.
        if (savedInstanceState == null) {
            val fragment = BabyMainFragment()
            val args = Bundle()
            // A missing extra is passed on as false.
            args.putBoolean("isUnlock", intent.getBooleanExtra("isUnlock", false))
            fragment.arguments = args
            supportFragmentManager.beginTransaction().replace(R.id.fl_container, fragment).commit()
        }
    }

    /** The baby page starts its image picker from this activity, so the result is handed on to it. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every fragment hears each result, not just the one that asked, so each has to check the
        // request code.
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }
}
