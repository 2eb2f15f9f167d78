/*
 * Unchecked exception that only passes an optional message to RuntimeException.
 */
package com.nordelor.libcoolmoney.ui.withdraw.exception

class WithDrawCoinNotEnoughException(message: String?) : RuntimeException(message)
