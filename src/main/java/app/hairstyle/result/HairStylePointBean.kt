package app.hairstyle.result

/**
 * Where a hair style's sticker meets the face, in the sticker's design units (dp): the left
 * ([x1], [y1]) and right ([x2], [y2]) anchor points, and the design [width] the sticker is drawn at.
 */
class HairStylePointBean(val x1: Int, val y1: Int, val x2: Int, val y2: Int, val width: Int)
