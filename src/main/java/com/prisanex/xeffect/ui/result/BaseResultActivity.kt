/*
 * Hosts several effect result fragments in one container and lets the user switch between them.
 * onCreate reads the effect type, image and selected id from the intent, builds fragments keyed by
 * effect type in fragmentMap, records their insertion order in fragmentIndexes, then loads them
 * all with the one for actionType on screen. showSwitchView opens a picker that shows another
 * fragment from the map and updates actionType, which onActivityResult then uses to find the
 * current fragment.
 */
package com.prisanex.xeffect.ui.result

import android.content.Intent
import android.os.Bundle
import androidx.collection.ArrayMap
import com.nordelor.base.base.BaseSupportActivity
import com.prisanex.xeffect.R
import com.prisanex.xeffect.sdk.statistic.StatisticBean
import app.cutout.result.CutoutResultFragment
import app.effect.list.GalberioResultFragment
import app.aging.result.AgingResultFragment
import app.effect.cartoon.result.CartoonResultFragment
import app.effect.filter.ui.FilterResultFragment
import app.effect.hair.adapter.HairColorResultFragment
import app.effect.age.viewmodel.YoungResultFragment
import app.hairstyle.result.HairStyleResultFragment
import me.yokeyword.fragmentation.ISupportFragment
import modules.app.effect.feature.result.ResultSwitchable
import modules.app.effect.feature.result.dialog.SwitchDialog
import com.prisanex.xeffect.sdk.statistic.StatisticBuilderFactory
import core.lib.base.util.ActivityUtils
open class BaseResultActivity : BaseSupportActivity(), ResultSwitchable {
    /**
     * Key of the fragment on screen; it starts from the intent and changes whenever the switch
     * dialog picks another type.
     */
    var actionType: Int? = null
    var imgUrl: String? = null
    /**
     * Passed to the one-button change and cutout fragments as key_bg_id; it is 1 when the intent
     * lacks the extra.
     */
    var selectedId = 1
    /**
     * Each effect type is put once, so the switch dialog and onActivityResult can look a fragment
     * up by its type.
     */
    val fragmentMap = ArrayMap<Int, ISupportFragment>()

    /**
     * ArrayMap does not keep insertion order, so this list records it; onCreate uses it both to
     * order the fragment array and to find the start position.
     */
    var fragmentIndexes = ArrayList<Int>()

    override fun showSwitchView() {
        SwitchDialog(this).apply {
            // The fragment is switched only when the pick differs from the current type, so
            // picking the type already on screen just closes the dialog.
            onItemSelected = {
                if (null == actionType || it != actionType) {
                    showHideFragment(fragmentMap[it])
                    actionType = it
                }
                dismiss()
            }
        }.show()
        // This runs right after show(), before any pick, so the tab reports the type on screen
        // when the dialog opened; for example 6 gives "10", while 0, 4, 8, 10 or null fall to "1".
        val value = when (actionType) {
            2 -> "2"
            1 -> "3"
            3 -> "4"
            6 -> "10"
            else -> "1"
        }
        val builder: StatisticBean.Builder = StatisticBuilderFactory.newBuilder()
        builder.operation = "more_f000"
        builder.tab = value
        builder.build().sendStatistic()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded only to the cutout fragment, and only while actionType selects it.
        val currentFragment = fragmentMap[actionType]
        if(currentFragment is CutoutResultFragment) {
            (currentFragment as CutoutResultFragment).onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_effect_result)
        // A missing extra gives 0.
        actionType = intent?.getIntExtra("key_action_type", 0)
        imgUrl = intent?.getStringExtra("key_img_url")
        // Defaults to 1 when the extra is missing; the !! throws only if the activity has no
        // intent.
        selectedId = intent?.getIntExtra("key_selected_id", 1)!!
        ActivityUtils.setLightStatusBar(this)
        // map keys are effect types: 0 aging, 1 filter, 2 cartoon, 3 hair color, 4 cutout, 6 young, 8 hair style, 10 one-button change
        if (actionType == 10) {
            // one-button change: the photo over the background chosen in its list
            fragmentMap.put(10, GalberioResultFragment().apply {
                arguments = Bundle().apply {
                    putString("key_img_url", imgUrl)
                    putInt("key_bg_id", selectedId)
                }
            })
            fragmentIndexes.add(10)
        } else if (imgUrl == null) {
            // Without an image only the cutout fragment is built, so the map holds one entry and
            // its key_img_url argument is null.
            val cutoutResultFragment = CutoutResultFragment().apply {
                arguments = Bundle().apply {
                    putString("key_img_url", imgUrl)
                    putInt("key_bg_id", selectedId)
                }
            }
            fragmentMap.put(4, cutoutResultFragment)
            // The start position is the index of actionType in fragmentIndexes, so in this branch
            // only actionType 4 is found; any other value gives indexOf -1.
            fragmentIndexes.add(4)
        } else {
            // A local val gives all seven fragments the same non-null image.
            val url = imgUrl
            val youngResultFragment = YoungResultFragment().apply {
                arguments = Bundle().apply {
                    putString("key_img_url", url)
                }
            }
            fragmentMap.put(6, youngResultFragment)
            fragmentIndexes.add(6)

            val oldResultFragment = AgingResultFragment().apply {
                arguments = Bundle().apply {
                    putString("key_img_url", url)
                }
            }
            fragmentMap.put(0, oldResultFragment)
            fragmentIndexes.add(0)

            val filterResultFragment = FilterResultFragment().apply {
                arguments = Bundle().apply {
                    putString("key_img_url", url)
                }
            }
            fragmentMap.put(1, filterResultFragment)
            fragmentIndexes.add(1)

            val hairColorResultFragment = HairColorResultFragment().apply {
                arguments = Bundle().apply {
                    putString("key_img_url", url)
                }
            }
            fragmentMap.put(3, hairColorResultFragment)
            fragmentIndexes.add(3)

            val cutoutResultFragment = CutoutResultFragment().apply {
                arguments = Bundle().apply {
                    putString("key_img_url", url)
                    putInt("key_bg_id", selectedId)
                }
            }
            // The cutout fragment uses key 4 in both branches, so onActivityResult finds it either
            // way.
            fragmentMap.put(4, cutoutResultFragment)
            fragmentIndexes.add(4)

            val cartoonResultFragment = CartoonResultFragment().apply {
                arguments = Bundle().apply {
                    putString("key_img_url", url)
                }
            }
            fragmentMap.put(2, cartoonResultFragment)
            fragmentIndexes.add(2)

            val hairStyleResultFragment = HairStyleResultFragment().apply {
                arguments = Bundle().apply {
                    putString("key_img_url", url)
                }
            }
            fragmentMap.put(8, hairStyleResultFragment)
            fragmentIndexes.add(8)
        }
        // The array follows fragmentIndexes order, so the start position matches the fragment it
        // picks. With an image the order is 6, 0, 1, 3, 4, 2, 8, and actionType 3 starts at position
        // 3, the hair color fragment.
        loadMultiFragment(
            R.id.effect_result_fl_content,
            fragmentIndexes.indexOf(actionType!!),
            * Array(fragmentMap.size) {fragmentMap[fragmentIndexes[it]]}
        )
    }
}
