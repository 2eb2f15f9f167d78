/*
 * An entry carries either a payload, given through the primary constructor, or tile display
 * fields, given through the secondary constructors, which leave data null. When no tile fields are
 * given, resId is 0, name is empty and hot is false.
 */
package app.effect

/**
 * One effect entry: [id] is the effect's type number (0 aging, 6 young, 11 baby ...), [data] the
 * effect's own payload when it has one. The entry tiles of the effect tab carry an icon, a label
 * and a "hot" mark instead of a payload.
 */
class EffectItem<T>(val id: Int, val data: T? = null) {
    var resId: Int = 0
    var name: String = ""
    var hot: Boolean = false

    constructor(id: Int, resId: Int, name: String, hot: Boolean = false) : this(id, null) {
        this.resId = resId
        this.name = name
        this.hot = hot
    }

    /** An effect-choose tile: its label, its icon and the effect's type number. */
    constructor(name: String, resId: Int, id: Int) : this(id, resId, name)
}
