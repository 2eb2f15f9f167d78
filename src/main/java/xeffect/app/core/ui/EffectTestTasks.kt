/*
 * Runnables for the effect test page that push every source file through one effect each and then
 * set the page's busy flag to false. The flag is set only once the loop ends without throwing. The
 * filter and cartoon tasks start their loaders and set the flag as soon as the loaders are
 * started, without waiting for them to finish.
 */
package xeffect.app.core.ui

import android.net.Uri
import app.effect.data.EffectData
import app.effect.data.EffectLoader2
import app.model.cartoon.CartoonLoadTask
import com.prisanex.xeffect.R
import com.prisanex.xeffect.effect.aging.AgingResultGenerator
import com.prisanex.xeffect.model.DataBean
import com.prisanex.xeffect.model.aging.AgeBean
import com.prisanex.xeffect.ui.EffectTestActivity
import xeffect.base.common.util.FileUtils
import java.io.File

/** The effect test page's aging run: each source picture aged to 50, 70 and 90, written beside it under "aging". */
class AgingTestTask(private val activity: EffectTestActivity) : Runnable {
    override fun run() {
        // A null listing from listSourceFiles skips the loop, and the busy flag is still cleared.
        activity.listSourceFiles()?.forEach { file ->
            for (age in listOf(50, 70, 90)) {
                val url = Uri.fromFile(file).toString()
                val generator = AgingResultGenerator(activity).apply {
                    // The age also sets the strength at age/100, so 70 gives 0.7.
                    options = AgeBean(0, age, R.drawable.age_texture_new, age / 100f, 0f)
                    srcImageUrl = url
                }
                // For example, age 70 on photo.jpg writes srcFileDir/aging/70_photo.jpg.
                val out = FileUtils.joinPath(activity.srcFileDir, "aging", "${age}_${file.name}")
                AgingResultGenerator.processImage(generator, url, out) { _, _ -> }
            }
        }
        activity.busy.set(false)
    }
}

/** The effect test page's filter run: each source picture through each filter kind. */
class FilterTestTask(private val activity: EffectTestActivity) : Runnable {
    override fun run() {
        activity.listSourceFiles()?.forEach { file ->
            for (kind in listOf("sepia", "grayscale", "saturation", "contrast")) {
                // All three string slots get the filter kind, and 1.5 is the only value passed.
                val filter = EffectData(Uri.fromFile(file), Uri.fromFile(file), kind, kind, kind, listOf(1.5f))
                EffectLoader2(activity, DataBean(0, filter), emptyMap()).apply { source = Uri.fromFile(file).toString() }.start()
            }
        }
        activity.busy.set(false)
    }
}

/** The effect test page's cartoon run: each source picture through the first cartoon templates. */
class CartoonTestTask(private val activity: EffectTestActivity) : Runnable {
    override fun run() {
        activity.listSourceFiles()?.forEach { file ->
            for (template in 1..2) CartoonLoadTask(activity, template).apply { imageUrl = Uri.fromFile(file).toString() }.start()
        }
        activity.busy.set(false)
    }
}
