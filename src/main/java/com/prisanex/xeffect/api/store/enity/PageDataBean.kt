/*
 * Holds one page's modules, keyed by Int, with their module and page ids.
 */
package com.prisanex.xeffect.api.store.enity

data class PageDataBean (
        val moduleId: Int,
        val pageId: Int,
        val dataMap: Map<Int, ModuleData>
)
