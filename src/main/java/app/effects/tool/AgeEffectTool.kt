/*
 * Runs one of two lazily built generators on the picture in srcImageUrl, choosing by ageBean's
 * age. Their start, result and error reports all go through one relay to the tool's listener.
 * ageBean must be set before start, or start reports an IllegalStateException instead of running.
 * Every start first disposes whichever generators already exist.
 */
package app.effects.tool

import android.content.Context
import app.effect.check.NoFaceException
import app.effect.model.EffectResult
import app.model.EffectTool
import com.app.main.effect.source.SourceInfo
import com.prisanex.xeffect.effect.ResultGenerator
import com.prisanex.xeffect.effect.aging.AgingResultGenerator
import com.prisanex.xeffect.effect.young.YoungResultGenerator
import com.prisanex.xeffect.model.aging.AgeBean

/**
 * Makes the face picture at [srcImageUrl] look the age [ageBean] asks, through the effect's
 * generators: an age under 30 through the younger one, others through the aging one. Each writes its
 * result once per source and age, and reuses it after that.
 */
class AgeEffectTool(val context: Context) : EffectTool<EffectResult>() {
    /**
     * Both properties are read at each start, so changing them affects only the next run.
     */
    var srcImageUrl: String? = null
    var ageBean: AgeBean? = null

    /** Hands the generators' reports on to [listener]; the younger generator's wrapped no-face error unwrapped. */
    private val relay = object : ResultGenerator.ResultListener<EffectResult> {
        override fun onStart() {
            listener?.onStart()
        }

        override fun onResult(result: EffectResult) {
            listener?.onResult(result)
        }

        override fun onError(e: Throwable?) {
            // When the error's cause is a NoFaceException, the cause is reported instead. Any
            // other error passes through unchanged, null included.
            listener?.onError(e?.cause as? NoFaceException ?: e)
        }
    }
    /**
     * Each generator is built only on its first use, and both share the relay. dispose checks
     * isInitialized so that it never builds a generator just to dispose it.
     */
    private val aging = lazy { AgingResultGenerator(context).apply { listener = relay } }
    private val young = lazy { YoungResultGenerator(context).apply { listener = relay } }

    fun startEffect() = start()

    /**
     * Example: age 25 goes to the young generator with SourceInfo(25). Age 30 or more goes to the
     * aging generator, which gets the whole bean as its options.
     */
    override fun start() {
        dispose()
        val bean = ageBean
        if (bean == null) {
            listener?.onError(IllegalStateException("ageBean must be set first"))
        } else if (bean.age < 30) {
            young.value.also { it.sourceInfo = SourceInfo(bean.age); it.srcImageUrl = srcImageUrl }.start(false)
        } else {
            aging.value.also { it.options = bean; it.srcImageUrl = srcImageUrl }.start(false)
        }
    }

    override fun dispose() {
        if (aging.isInitialized()) aging.value.dispose()
        if (young.isInitialized()) young.value.dispose()
    }
}
