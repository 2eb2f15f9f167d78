/*
 * Unchecked exception with a required message and an optional cause.
 */
package com.nordelor.libcoolmoney.api.exception

class RequestException(message: String?, cause: Throwable?) : RuntimeException(message, cause) {
    constructor(message: String?) : this(message, null)
}
