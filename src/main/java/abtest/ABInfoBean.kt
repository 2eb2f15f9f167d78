package abtest

/**
 * One entry holding its config entries in cfgs.
 */
data class ABInfoBean(val abTestId: Int, val filterId: Int, val cfgs: List<ABCfgBean>)
