/*
 * Shows a full-screen dialog that cannot be cancelled and lists selectable effects in a two-column
 * grid. Which effects appear, and in what order, depends on the EffectTypes flags. Tapping a cell
 * passes that entry's effect type to onItemSelected, and the dialog stays open. Only the close
 * button dismisses it.
 */
package app.effect.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.ads.EffectTypes.do_not_Touch_pigs3
import app.ads.EffectTypes.do_not_Touch_pigs4
import app.ads.EffectTypes.do_not_Touch_pigs5
import app.ads.EffectTypes.do_not_Touch_pigs7
import app.feature.result.EffectData
import base.dialog.BaseDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.prisanex.xeffect.R
import java.util.LinkedList

class EffectSelectDialog(activity: Activity) :
    BaseDialog(activity) {
    /**
     * Receives EffectData.type, not the grid position. While this is null, taps do nothing, so the
     * caller sets it before showing the dialog.
     */
    var onItemSelected: ((Int) -> Unit)? = null

    private lateinit var mAdapter: EffectItemAdapter
    override fun initView(view: View) {
        // Reassigning the modified attributes to the window is what applies the full-screen size.
        window?.attributes?.also { attr ->
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT
            attr.height = ViewGroup.LayoutParams.MATCH_PARENT
            window?.attributes = attr
        }
        // Back presses and outside touches do not close the dialog; the close button below is the
        // only exit.
        setCancelable(false)
        findViewById<ImageView>(ViewIds.select_effect_close).setOnClickListener {
            dismiss()
        }

        mAdapter = EffectItemAdapter()

        // These three flags share one list of eight entries in a fixed order, starting with type
        // 11. Hair color (type 3) uses the select_effect_ic_hair icon here.
        if (do_not_Touch_pigs5 || do_not_Touch_pigs3 || do_not_Touch_pigs4) {

            mAdapter.setNewData(
                mutableListOf(
                    EffectData(
                        11,
                        R.drawable.select_effect_ic_baby,
                        context.getString(R.string.effect_baby)
                    ),
                    EffectData(
                        2,
                        R.drawable.select_effect_ic_cartoon,
                        context.getString(R.string.effect_cartoon)
                    ),
                    EffectData(
                        1,
                        R.drawable.select_effect_ic_filter,
                        context.getString(R.string.effect_filter)
                    ),

                    EffectData(
                        0,
                        R.drawable.select_effect_ic_aging,
                        context.getString(R.string.effect_aging)
                    ),
                    EffectData(
                        10,
                        R.drawable.select_effect_ic_one_button_change,
                        context.getString(R.string.effect_one_button_change)
                    )
                    ,
                    EffectData(
                        6,
                        R.drawable.select_effect_ic_young,
                        context.getString(R.string.effect_choose_young)
                    )
                    ,
                    EffectData(
                        9,
                        R.drawable.select_effect_ic_incalling,
                        context.getString(R.string.effect_calling)
                    )
                    ,
                    EffectData(
                        3,
                        R.drawable.select_effect_ic_hair,
                        context.getString(R.string.effect_hair_color)
                    )
                )
            )
        } else if (do_not_Touch_pigs7) {

            // This variant has six entries and leaves out types 0, 6 and 9. Unlike the other two
            // lists, hair color uses the select_effect_ic_haircolor icon.
            mAdapter.setNewData(
                mutableListOf(
                    EffectData(
                        11,
                        R.drawable.select_effect_ic_baby,
                        context.getString(R.string.effect_baby)
                    ),
                    EffectData(
                        10,
                        R.drawable.select_effect_ic_one_button_change,
                        context.getString(R.string.effect_one_button_change)
                    )
                    ,
                    EffectData(
                        1,
                        R.drawable.select_effect_ic_filter,
                        context.getString(R.string.effect_filter)
                    ),
                    EffectData(
                        2,
                        R.drawable.select_effect_ic_cartoon,
                        context.getString(R.string.effect_cartoon)
                    ),
                    EffectData(
                        3,
                        R.drawable.select_effect_ic_haircolor,
                        context.getString(R.string.effect_hair_color)
                    )
                    ,
                    EffectData(
                        8,
                        R.drawable.select_effect_ic_hair_style,
                        context.getString(R.string.effect_choose_hair_style)
                    )
                )
            )
        } else {

            // This is the default list of eight entries, built one add at a time. The order of the
            // adds is the display order, and onItemClick reads the type back from it by position.
            val list: MutableList<EffectData> = LinkedList<EffectData>()

            list.add(
                EffectData(
                    11,
                    R.drawable.select_effect_ic_baby,
                    context.getString(R.string.effect_baby)
                )
            )
            list.add(
                EffectData(
                    10,
                    R.drawable.select_effect_ic_one_button_change,
                    context.getString(R.string.effect_one_button_change)
                )
            )

            list.add(
                EffectData(
                    2,
                    R.drawable.select_effect_ic_cartoon,
                    context.getString(R.string.effect_cartoon)
                )
            )
            list.add(
                EffectData(
                    1,
                    R.drawable.select_effect_ic_filter,
                    context.getString(R.string.effect_filter)
                )
            )
            list.add(
                EffectData(
                    0,
                    R.drawable.select_effect_ic_aging,
                    context.getString(R.string.effect_aging)
                )
            )
            list.add(
                EffectData(
                    3,
                    R.drawable.select_effect_ic_hair,
                    context.getString(R.string.effect_hair_color)
                )
            )
            list.add(
                EffectData(
                    6,
                    R.drawable.select_effect_ic_young,
                    context.getString(R.string.effect_choose_young)
                )
            )
            list.add(
                EffectData(
                    8,
                    R.drawable.select_effect_ic_hair_style,
                    context.getString(R.string.effect_choose_hair_style)
                )
            )


            mAdapter.setNewData(list)


        }


        // The span count of 2 is what EffectItemAdapter's even/odd margin logic assumes.
        val layoutManager = GridLayoutManager(context, 2)
        findViewById<RecyclerView>(ViewIds.main_rv_content).layoutManager = layoutManager
        findViewById<RecyclerView>(ViewIds.main_rv_content).adapter = mAdapter
        // Clicks are routed to onItemClick, which reads from whatever data the adapter currently
        // holds.
        mAdapter.setOnItemClickListener(::onItemClick)
    }

    override fun getLayoutId(): Int {
        return R.layout.select_effect
    }

    /**
     * The position indexes adapter.data, and every list set above holds only EffectData, so the
     * cast succeeds. For example, in the default list, tapping position 1 reports type 10.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {


        onItemSelected?.invoke((adapter.data[position] as EffectData).type)
    }
}
