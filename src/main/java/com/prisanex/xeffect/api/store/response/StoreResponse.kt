/*
 * Pairs an optional error result with data keyed by integer, empty by default.
 */
package com.prisanex.xeffect.api.store.response

import com.prisanex.xeffect.api.store.enity.ErrorResult

data class StoreResponse<T>(val errorResult: ErrorResult?, val data: HashMap<Int,T> = hashMapOf())
