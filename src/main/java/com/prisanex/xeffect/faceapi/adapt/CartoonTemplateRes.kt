package com.prisanex.xeffect.faceapi.adapt

import com.prisanex.xeffect.faceapi.entity.StatusResult
import com.syrovio.xeffect.faceapi.entity.CartoonTemplateDTO

/** The face API's answer to a template request: its status and the category's templates. */
class CartoonTemplateRes(val status_result: StatusResult?, val cartoon_templates: List<CartoonTemplateDTO>?)
