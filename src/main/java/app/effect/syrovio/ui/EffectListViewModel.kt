/*
 * Builds three fixed catalogues of effect entries, each built once when the view model is
 * constructed. Every entry pairs an integer with an image resource and a title read through the
 * Application. Titles therefore reflect the locale at construction time. The same integer always
 * comes with the same title across all three lists; for example, 8 always goes with the hairstyle
 * title. Nothing here changes the lists after creation, and they differ only in which entries they
 * hold, their order and their image set.
 */
package app.effect.syrovio.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.feature.result.EffectData
import com.prisanex.xeffect.R

/**
 * The Application is kept as a property so the initializers below can resolve string resources
 * while the object is being built.
 */
class EffectListViewModel(private val application: Application) : AndroidViewModel(application) {

    /**
     * Eight entries in display order; the array is copied into a mutable list but exposed through
     * the read-only List type.
     */
    val mainEffects: List<EffectData> = arrayOf<EffectData>(
        EffectData(
            10,
            R.drawable.effect_choose_one_button_change,
            application.getString(R.string.effect_one_button_change)
        ),
        EffectData(
            11,
            R.drawable.effect_choose_baby,
            application.getString(R.string.effect_baby)
        ),
        EffectData(
            6,
            R.drawable.effect_choose_young,
            application.getString(R.string.effect_young)
        ),
        EffectData(
            0,
            R.drawable.effect_choose_aging,
            application.getString(R.string.effect_aging)
        ),
        EffectData(
            8,
            R.drawable.effect_choose_hair_style,
            application.getString(R.string.effect_hairstyle)
        ),
        EffectData(
            1,
            R.drawable.effect_choose_filter,
            application.getString(R.string.effect_filter)
        ),
        EffectData(
            2,
            R.drawable.effect_choose_cartoon,
            application.getString(R.string.effect_cartoon)
        ),
        EffectData(
            9,
            R.drawable.effect_choose_incall,
            application.getString(R.string.effect_calling)
        )
    ).toMutableList()

    /**
     * Five-entry subset of mainEffects in a different order, reusing the same drawables and
     * titles; integers 10, 11 and 6 are absent.
     */
    val secondaryEffects: List<EffectData> = arrayOf(
        EffectData(
            0,
            R.drawable.effect_choose_aging,
            application.getString(R.string.effect_aging)
        ),
        EffectData(
            1,
            R.drawable.effect_choose_filter,
            application.getString(R.string.effect_filter)
        ),
        EffectData(
            8,
            R.drawable.effect_choose_hair_style,
            application.getString(R.string.effect_hairstyle)
        ),
        EffectData(
            2,
            R.drawable.effect_choose_cartoon,
            application.getString(R.string.effect_cartoon)
        ),
        EffectData(
            9,
            R.drawable.effect_choose_incall,
            application.getString(R.string.effect_calling)
        )
    ).toMutableList()

    /**
     * Uses mipmap images instead of drawables and is the only list with the cutout entry (4).
     * Integers 8 and 10 appear at the start and again at the end, so it holds eight entries but
     * six distinct effects.
     */
    val topBannerEffects = arrayOf(
        EffectData(
            8,
            R.mipmap.fragment_syrovio_top_hair,
            application.getString(R.string.effect_hairstyle)
        ),
        EffectData(
            10,
            R.mipmap.fragment_syrovio_top_one_button_change,
            application.getString(R.string.effect_one_button_change)
        ),
        EffectData(
            11,
            R.mipmap.fragment_syrovio_top_baby,
            application.getString(R.string.effect_baby)
        ),
        EffectData(
            6,
            R.mipmap.fragment_syrovio_top_yong,
            application.getString(R.string.effect_young)
        ),
        EffectData(
            0,
            R.mipmap.fragment_syrovio_top_old,
            application.getString(R.string.effect_aging)
        ),
        EffectData(
            4,
            R.mipmap.fragment_syrovio_top_cut,
            application.getString(R.string.effect_cutout)
        ),
        EffectData(
            8,
            R.mipmap.fragment_syrovio_top_hair,
            application.getString(R.string.effect_hairstyle)
        ),
        EffectData(
            10,
            R.mipmap.fragment_syrovio_top_one_button_change,
            application.getString(R.string.effect_one_button_change)
        )
    ).toMutableList()

}
