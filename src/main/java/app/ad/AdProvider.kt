package app.ad

import android.app.Activity
import android.content.Context
import com.syrovio.xeffect.App
import com.garnobex.incall.smallvideo.main.SmallVideoListActivity
import adkit.bridge.api.switcher.AdIndex
import common.app.base.ad.AdSwitch
import adkit.core.config.ProfileProvider
import adsdk.core.config.AdConfiguration
import app.ads.MarketChannel
import abtest.AbTestConfig
import abtest.AbTestManager
import app.ads.core.event.EventBuilders
import app.exit.dialog.AppExitDialog
import app.exit.dialog.EffectResultNavigator
import app.effect.EffectManager
//region 隐私广告
object AdProvider : AdSwitch {
    /**
     * 广告逻辑是否开启
     */
    override fun isEnabled(): Boolean {
        return true
    }


    /**
     * 隐私/渠道广告是否开启
     */
    override fun isAdEnabled(): Boolean {
        return isSenAdEnabled()
    }

    fun isSenAdEnabled(): Boolean {
        return AbTestConfig.getBoolean(932, "sen_ad", getChannelName(App.appContext) != "huawei")
    }

    //region openAd
    override fun getDefaultModuleId(adIndex: AdIndex): Int {
        return AdSetting.instance.getDefaultModuleId(adIndex.index)
    }

    override fun isActiveModuleId(moduleId: Int): Boolean {
        // 确保 AdSetting 已初始化
        AdSetting.instance
        return moduleId == 10525 ||
                moduleId == 10527 ||
                moduleId == 10529 ||
                moduleId == 10531 ||
                moduleId == 10535 ||
                moduleId == 10537 ||
                moduleId == 10539 ||
                moduleId == 10541 ||
                moduleId == 10543 ||
                moduleId == 10545 ||
                moduleId == 10547 ||
                moduleId == 10549 ||
                moduleId == 10551 ||
                moduleId == 10553 ||
                moduleId == 10555 ||
                moduleId == 10557 ||
                moduleId == 10637 ||
                moduleId == 10853 ||
                moduleId == 10893
    }

    override fun getActiveModuleId(moduleId: Int): Int {
        val setting = AdSetting.instance
        return when (moduleId) {
            1, 10525 -> setting.activeModuleId1
            2, 10527 -> setting.activeModuleId2
            3, 10529 -> setting.activeModuleId3
            4, 10531 -> setting.activeModuleId4
            5, 10535 -> setting.activeModuleId5
            6, 10537 -> setting.activeModuleId6
            7, 10539 -> setting.activeModuleId7
            8, 10541 -> setting.activeModuleId8
            9, 10543 -> setting.activeModuleId9
            10, 10545 -> setting.activeModuleId10
            11, 10547 -> setting.activeModuleId11
            12, 10549 -> setting.activeModuleId12
            13, 10551 -> setting.activeModuleId13
            14, 10553 -> setting.activeModuleId14
            15, 10555 -> setting.activeModuleId15
            16, 10557 -> setting.activeModuleId16
            17, 10637 -> setting.activeModuleId17
            18, 10853 -> setting.activeModuleId18
            19, 10893 -> setting.activeModuleId19
            else -> {
                0
            }
        }
    }
    //endregion

    override fun isEffectReady(): Boolean {
        return EffectManager.getInstance().isReady
    }

    override fun showExitDialog(activity: Activity, showAd: () -> Unit) {

        val context = activity as SmallVideoListActivity
        val effectType = EffectResultNavigator.effectType
        val dialog = AppExitDialog(
                context,
                effectType,
                EffectResultNavigator.getTitle(effectType),
                false
        )

        context.lifecycle.addObserver(dialog.lifecycleObserver)
        dialog.onItemSelected = {
            context.finish()
        }

        dialog.onExitClick = {
            context.finish()
            showAd()
        }

        dialog.showRecommendResult(context)
    }

    override fun trackEvent(str: String) {
        val builder = EventBuilders.newBuilder()
        builder.eventKey = str
        builder.build().upload()
    }

    override fun trackEvent(str: String, param: Int) {
        val builder = EventBuilders.newBuilder()
        builder.eventKey = str
        builder.eventValue = param.toString()
        builder.build().upload()
    }


    fun getChannelName(context: Context): String? {
        //获取渠道名称
        return if ("market" == "market") {
            if (MarketChannel.getInstance().channel == "huawei"
                    || MarketChannel.getInstance().channel == "oppo"
                    || MarketChannel.getInstance().channel == "vivo"
                    || MarketChannel.getInstance().channel == "xiaomi"
            ) {
                MarketChannel.getInstance().channel
            } else "other"
        } else {
            "other"
        }
    }

    fun isInsenAdEnabled(): Boolean {
        return AbTestConfig.getBoolean(932, "insen_ad", getChannelName(App.appContext) != "huawei")
    }

    /**
     * The money tab lives on reward videos, so it shows only where those (non-privacy) ads may run.
     */
    fun showMoneyTab(): Boolean = isInsenAdEnabled()

    /**
     * 其他推广广告配置化是否生效
     */
    fun applyOtherAdSwitch(profileProvider: ProfileProvider?, isVip: Boolean): Boolean {
        if (profileProvider == null)
            return false

        val isOtherAdShow = isChannelAdEnabled("other_ad_switch")
        if (isOtherAdShow != isVip) {
            profileProvider.updateParams {
                applyHiddenFlag(isOtherAdShow, it)
            }
        }
        return isOtherAdShow;
    }

    fun isChannelAdEnabled(adSwitchKey :String):Boolean {
        if ("channel" == "market" || "dev" == "market") {//正式市场渠道包默认显示广告
            return true
        }
        return "1" == AbTestManager.getInstance(App.appContext).getCfgValue(848, adSwitchKey)
    }

    fun applyHiddenFlag(isOtherAdShow: Boolean, configParams: AdConfiguration) {
        configParams.otherAdShow = isOtherAdShow
    }
}
//endregion
