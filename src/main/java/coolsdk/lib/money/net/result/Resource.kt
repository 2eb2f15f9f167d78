/*
 * Carries a load's status together with its data or its error; the one-argument constructors set
 * status 2 for data and -1 for an error.
 */
package coolsdk.lib.money.net.result

/**
 * A loading result: status (also read as state) 0 idle, 1 loading, 2 loaded (data set), -1 failed
 * (error set).
 */
class Resource<T>(val status: Int, val data: T? = null, val error: Throwable? = null) {
    constructor(error: Throwable) : this(-1, null, error)

    /** Loaded: [data]. */
    constructor(data: T) : this(2, data, null)

    val state: Int get() = status
    val code: Int get() = status
}
