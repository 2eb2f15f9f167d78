/*
 * Unchecked exception whose message and cause both default to null.
 */
package com.nordelor.libcoolmoney.api.exception

class NetWorkException(message: String? = null, cause: Throwable? = null) : RuntimeException(message, cause)
