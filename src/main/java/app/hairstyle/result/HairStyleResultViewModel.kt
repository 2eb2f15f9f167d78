/*
 * Holds the hair style result screen's state and the work that feeds it. Templates come from a
 * content-store module fetched on IO and merged into categoryList by position. Choosing a hair
 * style runs face detection on the photo, cached per photo, while hair colours go to
 * colorTemplate. A finished reward video of type 11 unlocks the template at categoryPosition and
 * templatePosition, then applies it the same way. Subscriptions, jobs, the reward ad and the
 * network listener are released in onCleared.
 */
package app.hairstyle.result

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ad.reward.ui.DelayedAdShowEvent
import ad.reward.ui.RewardVideoAdManager
import app.api.ApiClient
import app.effect.CartoonCategoryBean
import com.bumptech.glide.Glide
import com.common.base.util.NetworkUtils
import com.face.sdk.FaceDetector
import com.face.sdk.FaceInfo
import com.nordelor.base.bus.EventBus
import com.prisanex.xeffect.R
import com.prisanex.xeffect.api.store.enity.PageDataBean
import com.prisanex.xeffect.model.DataBean as EffectItem
import com.prisanex.xeffect.ui.effect.result.LockMgr
import com.syrovio.xeffect.faceapi.entity.CartoonTemplateDTO
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import modules.app.main.util.NetworkChangeNotifier
import kotlin.coroutines.resume

/** A template chosen in the hair colour category, with its place in the list. */
class TemplateSelection(val position: Int, val item: EffectItem<CartoonTemplateDTO>)

/**
 * State of the hair style result screen: the photo ([srcImageUrl]) and what is shown of it, the
 * template categories (hair styles for men and women, hair colours) with the chosen one, and the
 * faces found in the photo, which place a hair style's sticker.
 */
class HairStyleResultViewModel(val app: Application) : AndroidViewModel(app) {
    var srcImageUrl: String? = null
    val displayImage = MutableLiveData<String?>()
    val categoryList = MutableLiveData<List<CartoonCategoryBean<CartoonTemplateDTO>>?>()
    var categoryPosition = 0
    var templatePosition = 0
    var loadJob: Job? = null
    /** Retries the template request once the network is back (registered while offline). */
    var networkRetry: NetworkChangeNotifier.Subscriber? = null
    val faceData = MutableLiveData<Array<FaceInfo>?>()
    val colorTemplate = MutableLiveData<TemplateSelection>()
    var rewardAd: RewardVideoAdManager? = null
    val loading = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String?>()
    val unlockSuccess = MutableLiveData<Boolean>()

    private var faceJob: Disposable? = null
    /**
     * The last photo whose faces were found, paired with those faces. A photo with no faces is
     * never stored, so it is detected again each time.
     */
    private var facesOf: Pair<String, Array<FaceInfo>>? = null

    /**
     * A finished reward video of this screen (type 11) unlocks the chosen template and applies it:
     * a hair style is placed on the face, a hair colour dyes the hair.
     */
    private val unlockEvents: Disposable = EventBus.getDefault().toObservable(DelayedAdShowEvent::class.java)
        .observeOn(AndroidSchedulers.mainThread()).subscribe { event ->
            if (event.adType != 11) return@subscribe
            // The template at the current positions; with no list or out-of-range positions, the
            // event is ignored.
            val item = categoryList.value?.getOrNull(categoryPosition)?.items?.getOrNull(templatePosition)
                ?: return@subscribe
            item.unlocked = true
            LockMgr.getInstance().recordUnlock(item)
            unlockSuccess.value = true
            // Categories 0 and 1 are the hair styles and are placed on the face; any other
            // category is a colour and goes to colorTemplate.
            if (categoryPosition == 0 || categoryPosition == 1) {
                loadHairStyle(item)
            } else {
                colorTemplate.value = TemplateSelection(templatePosition, item)
            }
        }

    /** Asks the store again, once online; the network listener is dropped then. */
    fun loadTemplates() {
        // While offline nothing changes, and the registered network listener stays to retry later.
        if (!NetworkUtils.isNetworkAvailable(app.applicationContext)) return
        NetworkChangeNotifier.getInstance().listeners.remove(HairStyleResultFragment::class.java.name)
        // A running load is cancelled, so only the newest request writes categoryList.
        if (loadJob?.isCancelled == false) {
            loadJob?.cancel()
        }
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            requestTemplates()
        }
    }

    /**
     * Adds the store's templates to the categories: the hair style module's child modules are the
     * categories in their order (men, women, colours), their contents the templates. A content's
     * developer field holds the anchor points or the colour, its icon the picture; free contents
     * (paytype -1) and unlocked ones come unlocked. A failed request leaves the list as it is.
     */
    suspend fun requestTemplates() {
        val page = suspendCancellableCoroutine<PageDataBean?> { continuation ->
            ApiClient.ActionManager.getInstance().loadModuleData(HAIR_STYLE_MODULE_ID, 1, object : ApiClient.Callback {
                override fun onResult(data: PageDataBean) = continuation.resume(data)
                override fun onError(e: Exception) = continuation.resume(null)
            })
        } ?: return
        val children = page.dataMap[page.moduleId]?.childmodules ?: return
        val categories = categoryList.value.orEmpty().toMutableList()
        children.forEachIndexed { index, child ->
            val contents = page.dataMap[child.moduleId]?.contents ?: child.contents
            val templates = contents.orEmpty().mapNotNull { it.contentInfo }.map { info ->
                val template = CartoonTemplateDTO().apply {
                    template_id = info.mapid
                    result_image_url = info.icon
                    developer = info.developer
                }
                val unlocked = info.paytype == -1 || LockMgr.getInstance().isUnlocked("key_unlock_cartoon", "${info.mapid}")
                EffectItem(info.mapid, template, 0, unlocked)
            }
            // A child without templates is skipped but still uses its index, so child and category
            // indexes stay paired.
            if (templates.isEmpty()) return@forEachIndexed
            val local = categories.getOrNull(index)
            // Existing items are kept and the store's templates appended, while a new category
            // starts with a single effect_more item (id 1). Example: a local category of 4 items
            // plus 6 templates gives 10 items, and a new one gives 7.
            val items = (local?.items ?: listOf(EffectItem<CartoonTemplateDTO>(1, R.drawable.effect_more))) + templates
            val category = CartoonCategoryBean(local?.id ?: index, local?.name ?: child.moduleName.orEmpty(), items)
            // Indexes past the end are appended, which happens only once the local list is used
            // up.
            if (local != null) categories[index] = category else categories.add(category)
        }
        // postValue is used because this runs on the IO dispatcher.
        categoryList.postValue(categories)
    }

    /**
     * Finds the faces of the photo for the chosen hair style; [faceData] gets them, or
     * [errorMessage] "FACE_NOT_FOUND" when there is none. The faces of a photo are found once.
     */
    fun loadHairStyle(item: EffectItem<CartoonTemplateDTO>) {
        val photo = srcImageUrl ?: return
        // Follows the item's place in the current category; an item not found there keeps the old
        // position.
        templatePosition = categoryList.value?.getOrNull(categoryPosition)?.items?.indexOf(item)
            ?.takeIf { it >= 0 } ?: templatePosition
        // For the same photo as last time, the cached faces are posted again with no detection and
        // no loading state.
        facesOf?.takeIf { it.first == photo }?.let {
            faceData.value = it.second
            return
        }
        // A detection still running from an earlier call is dropped, so only the latest one
        // reports.
        faceJob?.dispose()
        loading.value = true
        faceJob = Single.fromCallable {
            // Glide decodes the photo synchronously on the IO thread, bypassing the memory cache.
            FaceDetector.detect(Glide.with(app).asBitmap().skipMemoryCache(true).load(photo).submit().get())
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ faces ->
            loading.value = false
            if (faces.isEmpty()) {
                errorMessage.value = "FACE_NOT_FOUND"
            } else {
                facesOf = photo to faces
                faceData.value = faces
            }
        }, {
            loading.value = false
            // A failure without a message falls back to the generic load error text.
            errorMessage.value = it.message ?: app.getString(R.string.effect_error_dlg_load_error)
        })
    }

    override fun onCleared() {
        loadJob?.cancel()
        faceJob?.dispose()
        unlockEvents.dispose()
        rewardAd?.destroy()
        // Uses the same key as loadTemplates, so a listener still waiting is removed.
        NetworkChangeNotifier.getInstance().listeners.remove(HairStyleResultFragment::class.java.name)
    }

    companion object {
        /** The content store's module listing the hair style templates. */
        const val HAIR_STYLE_MODULE_ID = 117683
    }
}
