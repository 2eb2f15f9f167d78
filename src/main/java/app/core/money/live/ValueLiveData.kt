/*
 * Adds nothing to MutableLiveData; its two constructors call the matching super constructors.
 */
package app.core.money.live

import androidx.lifecycle.MutableLiveData

/** A MutableLiveData of the money library, with or without a first value. */
class ValueLiveData<T> : MutableLiveData<T> {
    constructor() : super()
    constructor(value: T) : super(value)
}
