/*
 * Holds a lazily created process-wide instance, built once under a lock on first access.
 */
package com.nordelor.libcoolmoney.statistic

class QuaveRixStatisticMgr {

    companion object {

        val instance : QuaveRixStatisticMgr by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            QuaveRixStatisticMgr()
        }
    }

}
