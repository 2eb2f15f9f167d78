package com.prisanex.xeffect.faceapi.entity

/** A photo put in the face API's cloud storage, by its key there. */
class S3ImageInfo(val key: String)
