package app.ad

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import com.syrovio.xeffect.App
import com.syrovio.xeffect.sdk.tuisong.WakeUpActivity
import com.syrovio.xeffect.sdk.tuisong.WakeUpActivity1
import com.syrovio.xeffect.sdk.tuisong.WakeUpActivity2
import com.syrovio.xeffect.sdk.tuisong.WakeUpActivity3
import com.syrovio.xeffect.sdk.tuisong.WakeUpActivity4
import app.ads.DeviceInfo
import abtest.AbTestConfig
import abtest.AbTestManager
import app.common.data.BuyUserInfoManager
import com.common.base.util.NetworkUtils
import common.config.ad.AdSwitchIndex
import java.util.Locale

/**
 * 广告设置相关
 */
class AdSetting private constructor() {
    var openSwitchValue = "1" // abtest开关 默认值
    var openButtonValue = "2" // abtest弹窗状态 默认值

    var defaultModuleId1 = 1
    var defaultModuleId2 = 2
    var defaultModuleId3 = 3
    var defaultModuleId4 = 4
    var defaultModuleId5 = 5
    var defaultModuleId6 = 6
    var defaultModuleId7 = 7
    var defaultModuleId8 = 8
    var defaultModuleId9 = 9
    var defaultModuleId10 = 10
    var defaultModuleId11 = 11
    var defaultModuleId12 = 12
    var defaultModuleId13 = 13
    var defaultModuleId14 = 14
    var defaultModuleId15 = 15
    var defaultModuleId16 = 16
    var defaultModuleId17 = 17
    var defaultModuleId18 = 18
    var defaultModuleId19 = 19

    var activeModuleId1 = 10525
    var activeModuleId2 = 10527
    var activeModuleId3 = 10529
    var activeModuleId4 = 10531
    var activeModuleId5 = 10535
    var activeModuleId6 = 10537
    var activeModuleId7 = 10539
    var activeModuleId8 = 10541
    var activeModuleId9 = 10543
    var activeModuleId10 = 10545
    var activeModuleId11 = 10547
    var activeModuleId12 = 10549
    var activeModuleId13 = 10551
    var activeModuleId14 = 10553
    var activeModuleId15 = 10555
    var activeModuleId16 = 10557
    var activeModuleId17 = 10637
    var activeModuleId18 = 10853
    var activeModuleId19 = 10893

    /** The reward video's module id. */
    val rewardModuleId: Int
        get() = getDefaultModuleId(AdSwitchIndex.INDEX_REWARD_AD)

    /** The pages' bottom banner module (slot 14): the campaign's once ads are enabled for it. */
    val bannerId: Int
        get() = if (adEnabled) activeModuleId14 else defaultModuleId14
    val moneyBannerAdId: Int
        get() = bannerId
    val adConfig: Int
        get() = bannerId
    val bannerPosId: Int
        get() = bannerId
    val moduleId: Int
        get() = bannerId
    val rewardPosId: Int
        get() = rewardModuleId
    /** The fun-video page's draw-video ad module. */
    val funVideoModuleId = 10333


    fun getDefaultModuleId(index: Int): Int {
        when (index) {
            1 -> return defaultModuleId1
            2 -> return defaultModuleId2
            3 -> return defaultModuleId3
            4 -> return defaultModuleId4
            5 -> return defaultModuleId5
            6 -> return defaultModuleId6
            7 -> return defaultModuleId7
            8 -> return defaultModuleId8
            9 -> return defaultModuleId9
            10 -> return defaultModuleId10
            11 -> return defaultModuleId11
            12 -> return defaultModuleId12
            13 -> return defaultModuleId13
            14 -> return defaultModuleId14
            15 -> return defaultModuleId15
            16 -> return defaultModuleId16
            17 -> return defaultModuleId17
            18 -> return defaultModuleId18
            19 -> return defaultModuleId19
            else -> return 0
        }
    }


    init {
        applyAdSwitch(true)
    }

    companion object {
        var settingName = "AdSetting"

        @get:JvmName("instance")
        val instance: AdSetting by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdSetting() }

        @JvmStatic
        fun getInstance(): AdSetting = instance

        @JvmStatic
        fun isAdEnabled(): Boolean = adEnabled

        @JvmStatic
        fun config(): AdSetting = instance

        fun get(): AdSetting = instance

        @JvmStatic
        fun getConfig(): AdSetting = instance

        /** The bottom banners' close area in percent: "page_ad" of config 908, 100 by default. */
        val curChannel: Int
            get() = AbTestConfig.getInt(908, "page_ad", 100)

        var adEnabled: Boolean = false
        var alarmSet: Boolean = true
    }

    fun setComponentEnabled(context: Context, componentName: String) {
        val packageManager = context.packageManager
        val componentName = ComponentName(context.packageName, componentName)
        try {
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun applyAdSwitch(alarmOn: Boolean) {
        if (AbTestConfig.getInt(933, "polar_switch", 1) == 1) {
            NetworkUtils.disableComponent(App.appContext, WakeUpActivity::class.java.name)
            NetworkUtils.disableComponent(App.appContext, WakeUpActivity1::class.java.name)
            NetworkUtils.disableComponent(App.appContext, WakeUpActivity2::class.java.name)
            NetworkUtils.disableComponent(App.appContext, WakeUpActivity3::class.java.name)
            NetworkUtils.disableComponent(App.appContext, WakeUpActivity4::class.java.name)
        } else {
            setComponentEnabled(App.appContext, WakeUpActivity::class.java.name)
            setComponentEnabled(App.appContext, WakeUpActivity1::class.java.name)
            setComponentEnabled(App.appContext, WakeUpActivity2::class.java.name)
            setComponentEnabled(App.appContext, WakeUpActivity3::class.java.name)
            setComponentEnabled(App.appContext, WakeUpActivity4::class.java.name)
        }
        synchronized(this) {
            val isUserBuy = BuyUserInfoManager.getInstance()?.isTestUser == true
            "isUserBuy: $isUserBuy"
            if (isUserBuy) {
                var cam = BuyUserInfoManager.getInstance()?.campaign?.lowercase(Locale.US)
                if (cam == null) {
                    return
                }
                applyCamConfig(alarmOn, cam)
            } else {
                applyCamConfig(alarmOn, "original")
            }
        }

    }

    fun applyCamConfig(alarmOn: Boolean, cam: String) {
        val cams = if (cam.contains("_")) cam.split("_") else mutableListOf(cam)
        "cams: $cams"
        if (alarmOn) {
            val adOpenDay = AbTestConfig.getInt(933, "ad_open_day", 9999)
            val cur = DeviceInfo.getServerTime()
            val tomorrow = cur - (28800000 + cur) % (24 * 60 * 60 * 1000) + adOpenDay * (24 * 60 * 60 * 1000L)
            val cur2 = System.currentTimeMillis()
            if (alarmSet && cur2 + 1000 < tomorrow) {
                val am = App.appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val ip = PendingIntent.getBroadcast(App.appContext, 0, Intent("ABSwitch"),
                        PendingIntent.FLAG_UPDATE_CURRENT)
                "启动定时器 $tomorrow"
                am.set(AlarmManager.RTC_WAKEUP, tomorrow, ip)
                alarmSet = false
            }
            if (cur2 >= tomorrow) {
                return
            }
            var cc: Array<String>? = null
            val instance = AbTestManager.getInstance(App.appContext)
            val cfgValue = instance.configCache
            if (cfgValue == null || cfgValue.isEmpty()) {
                return
            } else {
                val keywordList = ArrayList<String>()
                val adKeywords = cfgValue[952]
                if (!TextUtils.isEmpty(adKeywords)) {
                    val items = adKeywords!!.split(Regex("\\|"))
                    for (item in items) {
                        if (!TextUtils.isEmpty(item)) {
                            // 与 String.split 一致：去掉末尾的空串
                            val split = item.split(Regex("\\:")).dropLastWhile { it.isEmpty() }
                            if (split.size == 2 && "ad_keyword" == split[0]) {
                                keywordList.add(split[1])
                            }
                        }
                    }
                    cc = keywordList.toTypedArray()
                }
            }
            if (cc.isNullOrEmpty()) return
            var match = false
            if (cams.isNotEmpty()) {
                out@ for (c in cc) {
                    val keywords = if (c.contains(";")) c.split(";") else listOf(c)
                    for (camPart in cams) {
                        for (kw in keywords) {
                            if (camPart.lowercase(Locale.ROOT).contains(kw.lowercase(Locale.ROOT))) {
                                match = true
                                break@out
                            }
                        }
                    }
                }
            }
            if (match) {
                for (i in 1..20) {
                    var value = instance.findBestKeywordCfg(952, String.format(Locale.US, "true_module_id_%d", i), cams)
                    if (!TextUtils.isEmpty(value)) {
                        val moduleId = value.toInt()
                        when (i) {
                            1 -> activeModuleId1 = moduleId
                            2 -> activeModuleId2 = moduleId
                            3 -> activeModuleId3 = moduleId
                            4 -> activeModuleId4 = moduleId
                            5 -> activeModuleId5 = moduleId
                            6 -> activeModuleId6 = moduleId
                            7 -> activeModuleId7 = moduleId
                            8 -> activeModuleId8 = moduleId
                            9 -> activeModuleId9 = moduleId
                            10 -> activeModuleId10 = moduleId
                            11 -> activeModuleId11 = moduleId
                            12 -> activeModuleId12 = moduleId
                            13 -> activeModuleId13 = moduleId
                            14 -> activeModuleId14 = moduleId
                            15 -> activeModuleId15 = moduleId
                            16 -> activeModuleId16 = moduleId
                            17 -> activeModuleId17 = moduleId
                            18 -> activeModuleId18 = moduleId
                            19 -> activeModuleId19 = moduleId
                        }
                    }
                }
                var value = instance.findBestKeywordCfg(952, "open_switch", cams)
                if (value != null) openSwitchValue = value

                value = instance.findBestKeywordCfg(952, "open_button", cams)
                if (value != null) openButtonValue = value
            }
            openButtonValue?.let { "open_button $it" }
            openSwitchValue?.let { "openSwitch $it" }
            adEnabled = true
        } else {
            alarmSet = true
            activeModuleId1 = 10525
            activeModuleId2 = 10527
            activeModuleId3 = 10529
            activeModuleId4 = 10531
            activeModuleId5 = 10535
            activeModuleId6 = 10537
            activeModuleId7 = 10539
            activeModuleId8 = 10541
            activeModuleId9 = 10543
            activeModuleId10 = 10545
            activeModuleId11 = 10547
            activeModuleId12 = 10549
            activeModuleId13 = 10551
            activeModuleId14 = 10553
            activeModuleId15 = 10555
            activeModuleId16 = 10557
            activeModuleId17 = 10637
            activeModuleId18 = 10853
            activeModuleId19 = 10893
        }
    }


}
