package base.app.module.effect.young

/**
 * An item of the young-face effect's list (what a young-face list entry's data is): the tile's
 * picture and the age the face is made to look.
 */
class YoungBean(val imageRes: Int, val age: Int)
