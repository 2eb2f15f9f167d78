/*
 * Unchecked exception holding an integer code, zero when a constructor omits it, and a settable
 * response object that stays null until assigned.
 */
package com.nordelor.libcoolmoney.api.exception

class LotteryApiException(var code: Int, message: String?, cause: Throwable?) : RuntimeException(message, cause) {
    var apiResponse: Any? = null

    constructor(code: Int, message: String?) : this(code, message, null)
    constructor(message: String?) : this(0, message, null)
    constructor(message: String?, cause: Throwable?) : this(0, message, cause)
}
