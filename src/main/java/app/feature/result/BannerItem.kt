package app.feature.result

import android.net.Uri
import com.prisanex.xeffect.api.store.enity.ContentData
import core.sdk.ads.module.source.AdData
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A page of the effects tab's banner: [title] the effect's key, [videoUri] its clip, [coverRes] and
 * [lastCoverRes] the clip's first and last frames. The id parameter is not stored, so no property keeps it.
 */
class BannerItem(
    id: Int,
    val title: String ? = null,
    val videoUri: Uri? = null,
    val type: Int = 0,
    val content: ContentData? = null,
    val coverRes: Int? = null,
    val lastCoverRes: Int? = null,
    val extraData: AdData? = null,
    val sortOrder: Int? = null,
    override val itemType: Int = 1
) : MultiItemEntity {

    /** The banner's display type: 0 a still image, 1 a video with covers, 2 an ad. */
    val bannerType: Int get() = type


}
