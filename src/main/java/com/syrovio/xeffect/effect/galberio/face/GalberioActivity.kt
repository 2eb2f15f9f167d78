package com.syrovio.xeffect.effect.galberio.face

import android.os.Bundle
import app.effect.list.GalberioResultFragment
import com.nordelor.base.base.BaseSupportActivity
import com.prisanex.xeffect.R

/**
 * Host of the one-button-change effect screen, GalberioResultFragment. The intent's extras
 * ("key_img_url", "key_bg_id") are handed to the fragment as its arguments.
 */
class GalberioActivity : BaseSupportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_host)
        if (savedInstanceState == null) {
            val fragment = GalberioResultFragment()
            fragment.arguments = intent.extras ?: Bundle()
            supportFragmentManager.beginTransaction().replace(R.id.fl_container, fragment).commit()
        }
    }
}
