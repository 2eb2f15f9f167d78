/*
 * A plain holder. images starts empty and is filled by whoever builds the album, and the album
 * adapter counts only the entries that have a path.
 */
package app.feature.event.model

import android.net.Uri

/**
 * One album: a folder name (path "" for the default album of all images), the uri of its cover
 * (its first image) and its images.
 */
class AlbumItem(val name: String, val path: String, val coverUri: Uri?) {
    val images = ArrayList<ImageItem>()
}
