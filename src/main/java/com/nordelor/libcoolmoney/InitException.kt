/*
 * A runtime exception with an optional cause, whose message defaults to empty.
 */
package com.nordelor.libcoolmoney

class InitException(message: String?, cause: Throwable?) :
    RuntimeException(message, cause) {

    constructor(message: String? = "") : this(message, null)
}
