package core.common.money.feature.withdraw.listener

import adsdk.core.callback.AdCallback
import com.nordelor.libcoolmoney.ui.withdraw.ad.OpenScreenFlowAdMgr

/** The open-screen flow ad's listener: each event of its position goes to the manager's own listener. */
class OpenScreenAdListener(mgr: OpenScreenFlowAdMgr) : AdCallback by mgr.adListener
