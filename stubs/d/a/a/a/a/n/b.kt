// Stands for the shrunk name of BaseRecyclerViewAdapterHelper's LoadMoreStatus.
package d.a.a.a.a.n

enum class b { Complete, Loading, Fail, End }
