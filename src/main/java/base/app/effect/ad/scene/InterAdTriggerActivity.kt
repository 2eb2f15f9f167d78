package base.app.effect.ad.scene

/**
 * Marks a page whose leaving (back to the main screen or into the cutout list) may show the
 * cutout interstitial.
 */
interface InterAdTriggerActivity
