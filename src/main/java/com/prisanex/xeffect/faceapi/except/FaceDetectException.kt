package com.prisanex.xeffect.faceapi.except

/** A face API request that failed: the server's error code and message, or the request's own error. */
class FaceDetectException(message: String?, cause: Throwable? = null) : Exception(message, cause)
