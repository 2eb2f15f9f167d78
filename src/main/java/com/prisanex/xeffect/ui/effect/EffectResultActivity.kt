/*
 * Hosts one effect result fragment in effect_result_fl_content, chosen by the action type read
 * from the intent. As an EffectTabSwitcher, it lets a TabSelectDialog swap that fragment for
 * another type. Every fragment gets the same image URL, either through
 * FilterResultFragment.newInstance or as a "key_img_url" argument.
 */
package com.prisanex.xeffect.ui.effect

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.core.xeffect.ui.effect.EffectTabSwitcher
import app.core.xeffect.ui.effect.dialog.TabSelectDialog
import app.core.xeffect.ui.effect.result.aging.AgingResultFragment
import app.core.xeffect.ui.effect.result.cartoon.CartoonResultFragment
import app.core.xeffect.ui.effect.result.filter.FilterResultFragment
import app.core.xeffect.ui.effect.result.hair.HairColorResultFragment
import com.prisanex.xeffect.R

class EffectResultActivity : AppCompatActivity(), EffectTabSwitcher {

    private var imgUrl: String? = null
    private var actionType: Int? = null

    /**
     * Maps 0 to aging, 1 to filter, 2 to cartoon and 3 to hair colour; any other value, null
     * included, falls back to filter. imgUrl must already be read from the intent, since !! throws
     * on null.
     */
    private fun createFragment(type: Int?): Fragment {
        return when (type) {
            1 -> FilterResultFragment.newInstance(imgUrl!!)
            0 -> AgingResultFragment().apply {
                arguments = Bundle().apply { putString("key_img_url", imgUrl!!) }
            }
            2 -> CartoonResultFragment().apply {
                arguments = Bundle().apply { putString("key_img_url", imgUrl!!) }
            }
            3 -> HairColorResultFragment().apply {
                arguments = Bundle().apply { putString("key_img_url", imgUrl!!) }
            }
            else -> FilterResultFragment.newInstance(imgUrl!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_effect_result)

        // A missing extra yields the default 0, which selects the aging fragment.
        actionType = intent?.getIntExtra("key_action_type", 0)
        imgUrl = intent?.getStringExtra("key_img_url")

        supportFragmentManager
            .beginTransaction()
            .add(R.id.effect_result_fl_content, createFragment(actionType))
            .commit()
    }

    override fun showTabDialog() {
        TabSelectDialog(this).run {
            // Replaces the fragment only when the chosen type differs and dismisses in every case.
            // With current type 1, picking 1 just closes the dialog, while picking 3 swaps in the
            // hair colour fragment and stores 3 for the next comparison.
            selectListener = { type ->
                if (actionType == null || type != actionType) {
                    supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.effect_result_fl_content, createFragment(type))
                        .commit()
                    actionType = type
                }
                dismiss()
            }
            show()
        }
    }

}
