/*
 * Each method passes one operation name to sendEffectEvent with the tab as entrance. reportShow
 * and uploadPageShow both send "page_show", so the two cannot be told apart afterwards, and only
 * uploadSave carries a value.
 */
package app.analytics

/** Statistics of the effect lists and their result pages. */
object EffectAnalytics {
    fun track(tab: String) = sendEffectEvent("track", tab)
    fun report(tab: String) = sendEffectEvent("report", tab)
    fun reportShow(tab: String) = sendEffectEvent("page_show", tab)
    fun uploadPageShow(tab: String) = sendEffectEvent("page_show", tab)
    fun uploadLockedShow(tab: String) = sendEffectEvent("lock_show", tab)
    fun uploadTemplateClick(tab: String) = sendEffectEvent("item_click", tab)
    fun uploadUnlockClick(tab: String) = sendEffectEvent("unlock_click", tab)
    fun uploadUnlockSuccess(tab: String) = sendEffectEvent("unlock_success", tab)
    fun uploadSave(tab: String, contentId: Any?) = sendEffectEvent("save", tab, contentId)
}
