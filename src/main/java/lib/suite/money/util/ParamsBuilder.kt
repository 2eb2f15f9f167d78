package lib.suite.money.util

/** The result params of a task: its key (task) with the values it reports. */
object ParamsBuilder {
    fun buildParams(key: String, params: Map<String, String>): Map<String, String> = params + ("task" to key)
}
