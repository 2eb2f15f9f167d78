package app.ad

import adkit.core.config.base.BaseAdConfig

object DefaultAdConfig : BaseAdConfig()
