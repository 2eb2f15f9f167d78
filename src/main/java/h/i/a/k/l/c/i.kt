package h.i.a.k.l.c

/** Glide's center-crop transformation. */
typealias i = com.bumptech.glide.load.resource.bitmap.CenterCrop
