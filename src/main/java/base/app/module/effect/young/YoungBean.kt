package base.app.module.effect.young

/** An item of the young-face effect's list (what a young-face list entry's data is). */
class YoungBean
