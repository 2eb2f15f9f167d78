package app.core.money.ad

/** The ad module ids the coin server's config entry gives, by position name. */
class AdIdConfig private constructor() {
    val ids = LinkedHashMap<String, Int>()

    companion object {
        private val config by lazy { AdIdConfig() }

        @JvmStatic
        fun getInstance(): AdIdConfig = config
    }
}
