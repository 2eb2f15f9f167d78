package app.effect.model

import com.syrovio.xeffect.faceapi.entity.EffectReportDTO

/** A finished effect made of the picture [src]: [url] is the path of the result picture. */
class EffectResult(val src: String?, val url: String?) : EffectReportDTO(url)
