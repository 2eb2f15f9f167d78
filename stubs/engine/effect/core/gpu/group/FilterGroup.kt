// Stands for the GPU image-filter engine's filter group (see GpuFilter): its filters drawn in turn.
package engine.effect.core.gpu.group

import engine.effect.core.gpu.filter.GpuFilter

class FilterGroup : GpuFilter() {
    private val filters = mutableListOf<GpuFilter>()

    fun addFilter(filter: GpuFilter) {
        filters.add(filter)
    }

    override fun draw(pixels: IntArray, width: Int, height: Int) = filters.forEach { it.draw(pixels, width, height) }

    override fun destroy() = filters.forEach { it.destroy() }
}
