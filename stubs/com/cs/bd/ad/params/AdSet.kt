// Stand-in for the maker's ad SDK (com.cs.bd.ad): the ordered set of ad sources a module may load.
package com.cs.bd.ad.params

import core.sdk.ads.module.source.AdData

class AdSet private constructor(val types: List<AdType>) {

    /** One ad source: its type id and how the stand-in makes its ad. */
    class AdType(val id: Int, val create: (Int) -> AdData) {
        fun newAd(): AdData = create(id)
    }

    class Builder {
        private val types = ArrayList<AdType>()
        fun add(type: AdType): Builder = apply { types.add(type) }

        /** No source: a module whose ads come from its outer loader names none of its own. */
        fun add(type: Nothing?): Builder = this
        fun build(): AdSet = AdSet(types.toList())
    }
}
