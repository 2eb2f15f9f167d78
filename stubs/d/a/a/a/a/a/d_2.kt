// Stands for the shrunk name of BaseRecyclerViewAdapterHelper's LoadMoreModule marker; the served
// library gives an adapter that implements it a load-more footer.
package d.a.a.a.a.a

import com.chad.library.adapter.base.module.LoadMoreModule

interface d_2 : LoadMoreModule
