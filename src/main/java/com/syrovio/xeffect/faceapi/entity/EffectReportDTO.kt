package com.syrovio.xeffect.faceapi.entity

/** The outcome of an effect job: where its result picture was written. */
open class EffectReportDTO(val result_image_url: String?)
