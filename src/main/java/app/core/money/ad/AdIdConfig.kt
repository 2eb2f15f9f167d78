/*
 * A lazily created singleton map from position name to ad module id, kept in insertion order;
 * getAdId and getInt read the same entry, as text or as a number.
 */
package app.core.money.ad

/** The ad module ids the coin server's config entry gives, by position name. */
class AdIdConfig private constructor() {
    val ids = LinkedHashMap<String, Int>()

    /** The module id of the position [name], as text; null when the server gives none. */
    fun getAdId(name: String): String? = ids[name]?.toString()

    companion object {
        private val config by lazy { AdIdConfig() }

        @JvmStatic
        fun getInstance(): AdIdConfig = config
    }

    /** The module id of the position [name]; null when the server gives none. */
    fun getInt(name: String): Int? = ids[name]
}
