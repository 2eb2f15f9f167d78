package app.feature.result

/**
 * Wrapper around the banner entries handed to it.
 */
class BannerList(val entries: MutableList<BannerItem>)
