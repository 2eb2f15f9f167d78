package com.prisanex.xeffect.faceapi.entity

/** The face API's answer to a cartoon request: where the cartoon picture can be fetched. */
class CartoonReportDTO(val cartoon_image_url: String?)
