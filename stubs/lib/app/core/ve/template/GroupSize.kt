// Stand-in for the video-editing SDK: a template's frame size in px.
package lib.app.core.ve.template

class GroupSize(@JvmField val width: Int, @JvmField val height: Int)
