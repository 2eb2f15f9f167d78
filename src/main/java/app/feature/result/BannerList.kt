package app.feature.result

/**
 * Wrapper around the banner entries handed to it.
 */
class BannerList(val entries: MutableList<BannerItem>) {
    /** The entries, under the name the banner's binder reads them by. */
    val items: MutableList<BannerItem> get() = entries
}
