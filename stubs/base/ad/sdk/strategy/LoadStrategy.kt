// Stand-in for the maker's ad mediation SDK: picks which of a module's ad sources to load.
// Without an inner strategy it takes the first source in the set's order.
package base.ad.sdk.strategy

import com.cs.bd.ad.params.AdSet

open class LoadStrategy(private val inner: LoadStrategy? = null) {
    open fun pick(set: AdSet): AdSet.AdType? =
        if (inner != null) inner.pick(set) else set.types.firstOrNull()
}
