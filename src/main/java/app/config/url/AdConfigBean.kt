/*
 * Ad slot fields that AbsConfigBean.parseConfig fills in from configuration.
 */
package app.config.url

/**
 * 广告位配置
 *
 */
class AdConfigBean : AbsConfigBean() {
    @JvmField
    var openItem: String = "0"

    @JvmField
    var linkUrl: String? = null

    @JvmField
    var activeScreenTimeMs = 0
}
