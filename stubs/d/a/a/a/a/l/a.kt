// Stands for the shrunk name of BaseRecyclerViewAdapterHelper's MultiItemEntity: an entry that
// tells a multi-type adapter its item type.
package d.a.a.a.a.l

interface a {
    /** getItemType */
    fun a(): Int
}
