package d.f.a

/** Glide under its shrunk package. */
typealias Glide = com.bumptech.glide.Glide
