/*
 * Holds one effect tile's type, image resource, name and hot flag, with value equality over all
 * four fields, so two entries that differ only in hot compare unequal.
 */
package app.feature.result

class EffectData(
    val type: Int,
    val resId: Int,
    val name: String,
    var hot: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EffectData) return false
        if (type != other.type) return false
        if (resId != other.resId) return false
        if (name != other.name) return false
        if (hot != other.hot) return false
        return true
    }

    /**
     * Folds the fields with multiplier 31 in the same order equals compares them, so equal objects
     * always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = type
        result = 31 * result + resId
        result = 31 * result + name.hashCode()
        result = 31 * result + (if (hot) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "EffectData(type=$type, resId=$resId, name=$name, isHot=$hot)"
    }

}
