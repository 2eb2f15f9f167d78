package base.app.module.effect.filter

/** An item of the filter effect's list (what a filter list entry's data is). */
open class FilterBean
