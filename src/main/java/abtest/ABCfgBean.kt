/*
 * Holds one A/B config entry: table id, config id and string key-value data.
 */
package abtest

data class AbCfgBean(val cfgTabId: Int, val cfgId: Int, val dataMap: Map<String, String>)
