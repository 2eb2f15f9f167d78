// Stands for the shrunk name of the GSY video player's GSYVideoType: the scale type that every
// player of the app draws its video with.
package d.x.a.q

object c {
    /** The show type: 0 default, -4 fills the view, cropping the video as needed. */
    var b: Int = 0
}
