/*
 * award may be null, so readers must check it before using doubleText.
 */
package lib.money.ui.signin.dialog

/**
 * Posted on the event bus after a sign-in whose award may be doubled by watching a video:
 * awardCount coins were paid, award.doubleText tells the offer.
 */
class DoubleAwardEvent(val awardCount: Long, val award: Award?) {
    class Award(val doubleText: String)
}
