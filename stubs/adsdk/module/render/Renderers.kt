// Stand-in for the maker's ad mediation SDK: the style a module's ads are drawn in. The stand-in's
// ads draw themselves plainly, so it only holds the style.
package adsdk.module.render

class RenderStyle

class StyledRenderer(val style: RenderStyle)
