/*
 * Hosts CutoutFragment in the shared fragment host layout, with key_entrance 1 as its argument,
 * and forwards every activity result to whichever fragment sits in the container, so a result that
 * reaches the activity also reaches the list.
 */
package com.syrovio.xeffect.effect.galberio.face

import android.content.Intent
import android.os.Bundle
import app.effect.list.CutoutFragment
import com.nordelor.base.base.BaseSupportActivity
import com.prisanex.xeffect.R

/**
 * The one-button-change screen: the background list (CutoutFragment of app.effect.list), entered
 * with its back button (entrance 1). A tapped background asks the album for a photo, whose answer
 * reaches the list here.
 */
class GalberioActivity : BaseSupportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_host)
        // This runs on every onCreate, including a recreation with saved state.
        loadFragment(R.id.fl_container, CutoutFragment().apply {
            arguments = Bundle().apply { putInt("key_entrance", 1) }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the fragment in fl_container is told; with none there the result goes nowhere
        // further.
        supportFragmentManager.findFragmentById(R.id.fl_container)?.onActivityResult(requestCode, resultCode, data)
    }
}
