/*
 * Unchecked exception taking an optional message and cause, each null by default.
 */
package com.nordelor.libcoolmoney.api.exception

class SecretException(message: String? = null, cause: Throwable? = null) : RuntimeException(message, cause)
