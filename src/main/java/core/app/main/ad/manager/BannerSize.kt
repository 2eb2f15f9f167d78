package core.app.main.ad.manager

/** The width (dp) a banner ad is laid out at. */
class BannerSize(val width: Float)
