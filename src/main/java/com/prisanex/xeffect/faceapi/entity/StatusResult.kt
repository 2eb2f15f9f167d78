/*
 * isSuccess needs the exact text "SUCCESS"; a null or differently cased code counts as failure.
 */
package com.prisanex.xeffect.faceapi.entity

/** The status of a face API answer: "SUCCESS", or the error's code (as "FACE_NOT_FOUND") and message. */
class StatusResult(val status_code: String?, val message: String?) {
    fun isSuccess() = status_code == "SUCCESS"
}
