/*
 * Builds the path of a video template's folder under the app's private files folder, and counts
 * the photos a template takes as the number of items TemplateData reads from that folder.
 */
package com.common.kit.util

import com.syrovio.xeffect.App
import lib.app.core.ve.template.TemplateData
import java.io.File

/** Media helpers; the video templates' folders on the device and the photos each template takes. */
object MediaUtils {
    /** A value made by [init] on its first use. */
    @JvmStatic
    fun <T> createLazy(init: () -> T): Lazy<T> = lazy(init)

    /**
     * This only builds the path and never creates the folder: for the id abc it gives
     * filesDir/video_template/abc.
     */
    @JvmStatic
    fun getTemplateFolder(videoId: String): String = File(App.getAppContext().filesDir, "video_template/$videoId").path

    /** The photos the template of [videoId] takes: 0 while its folder is not there. */
    @JvmStatic
    fun getMaxChooseNumber(videoId: String): Int = getImageCount(getTemplateFolder(videoId))

    @JvmStatic
    fun getImageCount(folderPath: String): Int = try {
        // items.size is the photo count; any exception from TemplateData, not only a missing
        // folder, gives 0.
        TemplateData(folderPath, null).items.size
    } catch (e: Exception) {
        0
    }
}
