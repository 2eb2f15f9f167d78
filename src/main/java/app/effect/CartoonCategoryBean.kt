package app.effect

import com.prisanex.xeffect.model.DataBean

/** A category of an effect result page (a tab above its list): its [name] and the entries it lists. */
class CartoonCategoryBean<T>(val id: Int, val name: String, val items: List<DataBean<T>>)
