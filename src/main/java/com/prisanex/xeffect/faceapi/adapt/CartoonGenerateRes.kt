package com.prisanex.xeffect.faceapi.adapt

import com.prisanex.xeffect.faceapi.entity.CartoonReportDTO
import com.prisanex.xeffect.faceapi.entity.StatusResult

/** The face API's answer to a cartoon request: its status and, on success, the cartoon. */
class CartoonGenerateRes(val status_result: StatusResult?, val cartoon_report: CartoonReportDTO?)
