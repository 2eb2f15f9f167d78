/*
 * Holds one mutable reference; nothing here makes, shows or dismisses the popup.
 */
package core.app.effect.ad.popup

/** Holds the close-ad popup while it is up; the popup clears it when dismissed. */
class CloseAdHolder {
    var dialog: CloseAdDialog? = null
}
