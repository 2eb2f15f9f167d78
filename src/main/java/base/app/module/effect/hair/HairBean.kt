package base.app.module.effect.hair

/** An item of the hair colour effect's list (what a hair colour list entry's data is). */
open class HairBean
