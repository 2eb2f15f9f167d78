/*
 * One background choice; originUri is null when there is no full image.
 */
package app.cutout.result

import android.net.Uri

data class CutoutBean(
    val title: String,
    val thumbUri: Uri,
    val originUri: Uri?,
    var type: Int = 1
)
