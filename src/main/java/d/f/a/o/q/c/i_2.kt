package d.f.a.o.q.c

/** Glide's center-crop transformation. */
typealias i_2 = com.bumptech.glide.load.resource.bitmap.CenterCrop
