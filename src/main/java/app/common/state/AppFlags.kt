/*
 * Process-wide mutable flags; @JvmField exposes each one to Java as a plain static field that is
 * read and written directly.
 */
package app.common.state

/** App-wide flags: the product variant, and an ad the main screen shows when it resumes. */
object AppFlags {
    @JvmField var isPro = false
    @JvmField var isLite = false
    @JvmField var isNoBanner = false
    @JvmField var isNoHair = false
    @JvmField var skipSignDay = false
    /** An ad waits for the main screen: type 1 reward video, 2 back splash. */
    @JvmField var pendingAd = false
    /**
     * PullUpManager sets this to 2 when the app comes back after the ads' interval.
     */
    @JvmField var pendingAdType = 0
    @JvmField var pendingAdLocation = 0
}
