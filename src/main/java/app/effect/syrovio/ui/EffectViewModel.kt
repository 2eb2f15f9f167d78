/*
 * Builds the ordered list of effect banners and mixes in one ad banner once an ad has loaded.
 * loadEffects picks a fixed set of BannerItems by app flags and adds the ad item from stateLive
 * when its status is 2. It then orders everything by playOrder from AbTestConfig and publishes the
 * result on resultLive. The ad manager is created on the first attachActivity call and reports
 * through engineCallback, which posts the ad item on load and re-binds the remembered activity on
 * close. A loaded ad appears only after loadEffects runs again.
 */
package app.effect.syrovio.ui

import abtest.AbTestConfig
import android.app.Activity
import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.common.state.AppFlags
import app.feature.result.BannerItem
import app.feature.result.BannerList
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.prisanex.xeffect.api.store.enity.ContentData
import com.prisanex.xeffect.R
import adkit.core.AdController
import adsdk.core.config.AdConfiguration
import core.sdk.ads.module.source.AdData
import adsdk.listener.AdListenerBase
import coolsdk.lib.money.net.result.Resource
import java.lang.ref.WeakReference

class EffectViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Holds the latest result of loadEffects; each call replaces the whole list rather than
     * editing it.
     */
    val resultLive = MutableLiveData<BannerList>()

    var selectedLive = MutableLiveData<LoadMoreStatus>()

    /**
     * Starts as a Resource built with status 0 and no ad item. onAdLoaded replaces it with status
     * 2 carrying the ad BannerItem, and status 2 is the only one loadEffects checks.
     */
    val stateLive = MutableLiveData(Resource<BannerItem>(0))
    /**
     * Set from the closed ad's extra value in onAdClosed.
     */
    val progressLive = MutableLiveData<Int>()
    val app: Application = app
    var items = mutableListOf<Any>()
    /**
     * Cleared at the start of every loadEffects; this class never sets it back to true.
     */
    var needRefresh = false
    private var activityRef: WeakReference<Activity>? = null

    /**
     * Lazy, so the manager is created and bound on first use rather than at construction. This
     * matters because engineCallback is declared further down and is still null while earlier
     * property initializers run.
     */
    private val engine: AdController by lazy {
        EffectBannerAdMgr(app).apply {
            bind(engineCallback)
        }
    }

    /**
     * Parsed once per ViewModel. A configured value that splits into fewer than two pieces, such
     * as "9" with no comma, falls back to the built-in order. Pieces are neither trimmed nor
     * validated, so any entry that is not a plain integer makes toInt in loadEffects throw.
     */
    private val playOrder: List<String> by lazy {
        val order = AbTestConfig.getString(933, "play_order", "9,10,8,4,5,1,2,6,7")
        val split = order.split(",")
        if (split.isEmpty() || split.size < 2) {
            arrayOf("9", "10", "8", "4", "5", "1", "2", "6", "7").toMutableList()
        } else {
            split
        }
    }

    /** The play order, where EffectFragment looks up the ad banner's slot (sortOrder "3"). */
    val navigationKeys: MutableLiveData<List<String>> by lazy { MutableLiveData(playOrder) }

    /**
     * Must run on the main thread because it sets resultLive with setValue. With the default order
     * 9,10,8,4,5,1,2,6,7 the result is ONE_BUTTON_CHANGE, ACTION_BABY, hair_style, young, aging,
     * cutout, cartoon, filter, hair. The ad item has sortOrder 3, so it appears only if the
     * configured order contains 3.
     */
    fun loadEffects() {
        needRefresh = false

        val banners: MutableList<BannerItem>
        // When any of these flags is set, each item uses one static image for both cover fields
        // and passes 0 as its fourth argument. The other branch passes 1 with distinct first and
        // last covers.
        if (AppFlags.isPro || AppFlags.isLite || AppFlags.isNoBanner) {
            val orderOneButtonChange = 9
            val orderYoung = 4
            val orderAging = 5
            val orderCutout = 1
            val orderHairStyle = 8
            val orderCartoon = 2
            val orderFilter = 6
            val orderHair = 7
            val orderBaby = 10

            banners = mutableListOf()
            banners.add(
                BannerItem(
                    0,
                    "ONE_BUTTON_CHANGE",
                    Uri.parse("android.resource://${app.packageName}/${R.raw.one_button_change}"),
                    0,
                    ContentData(1),
                    R.drawable.quwan_banner_one_button_change,
                    R.drawable.quwan_banner_one_button_change,
                    sortOrder = orderOneButtonChange
                )
            )
            banners.add(
                BannerItem(
                    2,
                    "young",
                    Uri.parse("android.resource://${app.packageName}/${R.raw.young}"),
                    0,
                    ContentData(1),
                    R.drawable.quwan_banner_young,
                    R.drawable.quwan_banner_young,
                    sortOrder = orderYoung
                )
            )
            banners.add(
                BannerItem(
                    3,
                    "aging",
                    Uri.parse("android.resource://${app.packageName}/${R.raw.aging}"),
                    0,
                    ContentData(1),
                    R.drawable.quwan_banner_aging,
                    R.drawable.quwan_banner_aging,
                    sortOrder = orderAging
                )
            )
            // Only a loaded ad (status 2) is added, and onAdLoaded always posts that status
            // together with a BannerItem. Position in this list does not matter because the final
            // order comes from playOrder.
            if (stateLive.value?.status == 2) {
                banners.add(stateLive.value!!.data!!)
            }
            banners.add(
                BannerItem(
                    4, "cutout",
                    Uri.parse("android.resource://${app.packageName}/${R.raw.cutout}"), 0,
                    ContentData(1),
                    R.drawable.quwan_banner_cut,
                    R.drawable.quwan_banner_cut, sortOrder = orderCutout
                )
            )
            banners.add(
                BannerItem(
                    5,
                    "hair_style",
                    Uri.parse("android.resource://${app.packageName}/${R.raw.hair_style}"),
                    0,
                    ContentData(1),
                    R.drawable.quwan_banner_hairstyle,
                    R.drawable.quwan_banner_hairstyle,
                    sortOrder = orderHairStyle
                )
            )
            banners.add(
                BannerItem(
                    6,
                    "cartoon",
                    Uri.parse("android.resource://${app.packageName}/${R.raw.cartoon}"),
                    0,
                    ContentData(1),
                    R.drawable.quwan_banner_cartoon,
                    R.drawable.quwan_banner_cartoon,
                    sortOrder = orderCartoon
                )
            )
            banners.add(
                BannerItem(
                    7,
                    "filter",
                    Uri.parse("android.resource://${app.packageName}/${R.raw.filter}"),
                    0,
                    ContentData(1),
                    R.drawable.quwan_banner_filter,
                    R.drawable.quwan_banner_filter,
                    sortOrder = orderFilter
                )
            )
            banners.add(
                BannerItem(
                    8,
                    "hair",
                    Uri.parse("android.resource://${app.packageName}/${R.raw.hair}"),
                    0,
                    ContentData(1),
                    R.drawable.quwan_banner_hair,
                    R.drawable.quwan_banner_hair,
                    sortOrder = orderHair
                )
            )
            banners.add(
                BannerItem(
                    9,
                    "ACTION_BABY",
                    Uri.parse("android.resource://${app.packageName}/${R.raw.baby}"),
                    0,
                    ContentData(1),
                    R.drawable.quwan_banner_baby,
                    R.drawable.quwan_banner_baby,
                    sortOrder = orderBaby
                )
            )
        } else {
            // Same sortOrder values as the branch above, so a play-order entry selects the same
            // effect in both branches.
            val orderOneButtonChange = 9
            val orderYoung = 4
            val orderAging = 5
            val orderCutout = 1
            val orderCartoon = 2
            val orderHairStyle = 8
            val orderFilter = 6
            val orderHair = 7
            val orderBaby = 10

            banners = mutableListOf()
            banners.add(
                BannerItem(
                    0,
                    "ONE_BUTTON_CHANGE",
                    Uri.parse("android.resource://${app.packageName}/${R.raw.one_button_change}"),
                    1,
                    ContentData(1),
                    R.drawable.cover_one_button_change_first,
                    R.drawable.cover_one_button_change_last,
                    sortOrder = orderOneButtonChange
                )
            )
            banners.add(
                BannerItem(
                    2,
                    "young",
                    Uri.parse("android.resource://${app.packageName}/${R.raw.young}"),
                    1,
                    ContentData(1),
                    R.drawable.cover_young_first,
                    R.drawable.cover_young_last,
                    sortOrder = orderYoung
                )
            )

            if (stateLive.value?.status == 2) {
                banners.add(stateLive.value!!.data!!)
            }

            banners.add(
                BannerItem(
                    3,
                    "aging",
                    Uri.parse("android.resource://${app.packageName}/${R.raw.aging}"),
                    1,
                    ContentData(1),
                    R.drawable.cover_aging_first,
                    R.drawable.cover_aging_last,
                    sortOrder = orderAging
                )
            )

            banners.add(
                BannerItem(
                    4, "cutout",
                    Uri.parse("android.resource://${app.packageName}/${R.raw.cutout}"), 1,
                    ContentData(1),
                    R.drawable.cover_cutout_first,
                    R.drawable.cover_cutout_last,
                    sortOrder = orderCutout
                )
            )
            banners.add(
                BannerItem(
                    5,
                    "hair_style",
                    Uri.parse("android.resource://${app.packageName}/${R.raw.hair_style}"),
                    1,
                    ContentData(1),
                    R.drawable.cover_hair_style_first,
                    R.drawable.cover_hair_style_last,
                    sortOrder = orderHairStyle
                )
            )
            banners.add(
                BannerItem(
                    6,
                    "cartoon",
                    Uri.parse("android.resource://${app.packageName}/${R.raw.cartoon}"),
                    1,
                    ContentData(1),
                    R.drawable.cover_cartoon_first,
                    R.drawable.cover_cartoon_last,
                    sortOrder = orderCartoon
                )
            )
            banners.add(
                BannerItem(
                    7,
                    "filter",
                    Uri.parse("android.resource://${app.packageName}/${R.raw.filter}"),
                    1,
                    ContentData(1),
                    R.drawable.cover_filter_first,
                    R.drawable.cover_filter_last,
                    sortOrder = orderFilter
                )
            )
            // With isNoHair set, no item has sortOrder 7, so entry 7 of the play order matches
            // nothing and is skipped.
            if (!AppFlags.isNoHair) {
                banners.add(
                    BannerItem(
                        8,
                        "hair",
                        Uri.parse("android.resource://${app.packageName}/${R.raw.hair}"),
                        1,
                        ContentData(1),
                        R.drawable.cover_hair_first,
                        R.drawable.cover_hair_last,
                        sortOrder = orderHair
                    )
                )
            }
            banners.add(
                BannerItem(
                    9,
                    "ACTION_BABY",
                    Uri.parse("android.resource://${app.packageName}/${R.raw.baby}"),
                    1,
                    ContentData(1),
                    R.drawable.cover_baby_first,
                    R.drawable.cover_baby_last,
                    sortOrder = orderBaby
                )
            )
        }

        // Order the banners by the configured play order, taking the first match for each entry
        val list = ArrayList<BannerItem>()
        // Each entry adds at most one item. A repeated entry adds the same item again, entries
        // with no match add nothing, and banners whose sortOrder is absent from the order never
        // appear.
        playOrder.forEach { sortOrder ->
            val index = sortOrder.toInt()
            for (item in banners) {
                if (item.sortOrder == index) {
                    list.add(item)
                    break
                }
            }
        }
        resultLive.value = BannerList(list)
    }


    /**
     * Only the latest activity is remembered, and weakly, so the ViewModel never keeps it alive.
     * Every call still binds the given activity to the ad manager.
     */
    fun attachActivity(ac: Activity) {
        if (activityRef?.get() !== ac) {
            activityRef = WeakReference(ac)
        }
        (engine as EffectBannerAdMgr).bindActivity(ac)
    }

    /**
     * Results go into the LiveData fields above rather than straight into the banner list.
     */
    private val engineCallback = object : AdListenerBase() {
        // Uses postValue, so it may be called off the main thread. The ad becomes a BannerItem
        // with first argument 11, sortOrder 3 and the AdData attached, replacing any earlier ad
        // item.
        override fun onAdLoaded(type: Int, data: AdData, isCached: Boolean, configuration: AdConfiguration) {
            stateLive.postValue(
                Resource(
                    2,
                    BannerItem(11, type = 2, extraData = data, sortOrder = 3, itemType = 2)
                )
            )
        }

        // Uses setValue, so it must be called on the main thread, and data.extra must be a
        // non-null Int or the cast throws. A still-living activity is bound to the manager again;
        // if it has been collected, nothing is rebound.
        override fun onAdClosed(configuration: AdConfiguration, data: AdData) {
            progressLive.value = data.extra as Int
            if (activityRef != null && activityRef!!.get() != null) {
                attachActivity(activityRef!!.get()!!)
            }
        }
    }

}
