package d.f.a.o.q.c

/** Glide's rounded-corners transformation (radius in px). */
typealias y = com.bumptech.glide.load.resource.bitmap.RoundedCorners
