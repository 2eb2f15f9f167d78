/*
 * Groups one A/B test's id and filter id with its config entries.
 */
package abtest

data class AbInfoBean(val abTestId: Int, val filterId: Int, val cfgs: List<AbCfgBean>)
