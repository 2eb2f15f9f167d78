/*
 * Fetches A/B test configuration from a server, caches it, and answers per-test config lookups.
 * One process-wide instance applies the last saved JSON when it is built. requestAbTests sends a
 * request whose AbTestCallback posts the body to a main-looper Handler, where handleMessage parses
 * it, saves it to prefs and applies the ad switches. Parsing fills configCache with pipe-joined
 * "key:value" strings and abTests with beans, and stores server ids in abTestIds and filterIds in
 * the same order as the requested ids. handleResponse deals with empty, failed or unparsable
 * results: it retries at once up to a count, then schedules spaced retries through RetryPolicy.
 */
package abtest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import androidx.collection.ArrayMap;

import com.syrovio.xeffect.App;
import com.prisanex.xeffect.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.common.data.AdStatisticHandler;
import modules.app.main.commerce.statistic.CommerceIds;
import com.cs.bd.buytracker.data.http.model.vrf.Event;
import app.ads.core.event.EventBuilders;
import app.ad.AdSetting;
import app.ads.AppContextHolder;
import app.ads.DeviceInfo;
import app.ads.MarketChannel;
import modules.base.ab.client.core.config.AbIds;
import abtest.ConfigProvider;
import base.common.sdk.util.AppUtils;
import cool.base.prefs.PrefsStore;
import com.common.base.util.NetworkUtils;
import com.nordelor.libcoolmoney.api.exception.RequestException;
import core.xeffect.app.data.config.SwitchConfig;
import modules.net.client.switches.SwitchStore;
import common.util.AppGlobals;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbTestManager implements ABTestStateListener, Handler.Callback, ConfigProvider {

    /**
     * Bound to the main looper with this object as its callback, so handleMessage parses on the
     * main thread whatever thread delivered the response.
     */
    public Handler handler = null;
    public Context context;
    public AbTestRequest request;
    // 缓存全局
    @Deprecated
    public ArrayMap<Integer, String> configCache;
    /**
     * Keyed by requested test id. Each entry holds the server abtest id, the filter id and the
     * parsed cfg beans. Entries are replaced by new data but, unlike configCache, are not removed
     * when cfgs arrive empty.
     */
    public ArrayMap<Integer, AbInfoBean> abTests;
    /**
     * False in debug mode. requestAbTests sends userType 1 when this is false and 2 when it is
     * true.
     */
    public boolean enabled;
    /**
     * Set once by getInstance. A manager built directly with the constructor is not the one later
     * getInstance calls return.
     */
    public static AbTestManager instance;

    public AbTestManager(Context context) {
        // Only the application context is kept, so the long-lived instance holds no activity.
        this.context = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper(), this);

        request = new AbTestRequest(this.context, this);

        // Sized to the number of known test ids, since each map holds at most one entry per id.
        configCache = new ArrayMap<>(AbIds.ALL.length);
        abTests = new ArrayMap<>(AbIds.ALL.length);

        SwitchConfig.allSwitchAlive = false;

        enabled = !AppGlobals.isDebugMode();


        //获取默认abtest
        String abTestData = PrefsStore.get(App.getAppContext()).prefs.getString("key_abtest_data", "");
        // Applies the JSON saved by the last successful handleMessage, so lookups work before any
        // network request. An empty stored string leaves the caches empty, because parseAndApply
        // returns false at once.
        parseAndApply(abTestData, AbIds.ALL, true);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. Later calls ignore the
     * context argument.
     */
    public static synchronized AbTestManager getInstance(Context context) {
        if (instance == null) {
            instance = new AbTestManager(context);
        }
        return instance;
    }

    @Override
    public boolean handleMessage(Message msg) {

        String jsonData;
        int[] abTestIds;
        // Only message code 1, sent by AbTestCallback.onSuccess, is handled. Any other code is
        // ignored.
        switch ((msg.what)) {
            case 1:
                jsonData = (String) msg.obj;
                abTestIds = msg.getData().getIntArray("abTestId");
                boolean result = parseAndApply(jsonData, abTestIds, false);
                if (result) {
                    // The raw JSON is saved only after a successful parse, so the constructor
                    // never reloads data that failed to parse.
                    PrefsStore.get(App.getAppContext()).put("key_abtest_data", jsonData, false);
                    AdSetting.Companion.get().applyAdSwitch(true);
                } else {
                    // A body that is not JSON, or that lacks success true, counts as a failed
                    // attempt with status 200. It feeds the same retry path as a network failure.
                    handleResponse("解析数据失败", abTestIds, false, 200);
                }

                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    /**
     * Called after each parse that finds a datas object. It is still null during the constructor's
     * cached load, so only later parses reach it.
     */
    public Function0<Unit> onDataLoaded;

    /**
     * 加载AB测试
     */
    public void requestAbTests(int[] abTestIds) {

        // With no network no request is made. isRetry true marks the policy as waiting for network
        // and resets the count instead of using up a retry.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            handleResponse("没有网络不发起请求", abTestIds, true, -1);
            return;
        }
        if (request != null) {
            String country = AppUtils.getCountry(request.context);
            // A missing country falls back to "us", which is uppercased to "US" below.
            if (TextUtils.isEmpty(country)) {
                country = "us";
            }

            // The strategy channel is sent only for test users; all other users send "".
            String ab_strategy_version = App.getCmpProvider().buyUserInfo.isTestUser() ? App.getCmpProvider().buyUserInfo.getChannel() : "";

            new StringBuilder("type").append(App.getCmpProvider().buyUserInfo.getUserFrom()).toString();

            AbTestLoader.AbTestRequestBuilder builder = new AbTestLoader.AbTestRequestBuilder();

            // abTestIds must hold at least one id. The ids are joined with a trailing comma that
            // is then cut off: {3, 7} gives "3,7," and then "3,7". With no ids, substring(0, -1)
            // throws.
            StringBuilder idsStr = new StringBuilder();
            for (int id : abTestIds) {
                idsStr.append(id).append(",");
            }
            String ids = idsStr.toString();
            // 去掉末尾的逗号
            builder.sid = ids.substring(0, ids.length() - 1);
            builder.cid = AbTestRequest.cid;
            builder.cid2 = Integer.parseInt(CommerceIds.cid2);
            // The stored version code defaults to 0, which fails the cversion check below and
            // throws.
            builder.cversion = PrefsStore.get(AppGlobals.getContext()).prefs.getInt("key_current_version_code", 0);
            builder.local = country.toUpperCase();
            builder.channel = TextUtils.isEmpty(ab_strategy_version) ? "" : ab_strategy_version.trim();

            String marketChannel;
            if (!"market".equals("market")) {
                marketChannel = "";
            } else {
                String channel;
                // Only these four stores keep their own name; any other channel is treated as
                // "other".
                if ("market".equals("market") && ("huawei".equals(MarketChannel.getInstance().channel)
                        || "oppo".equals(MarketChannel.getInstance().channel)
                        || "vivo".equals(MarketChannel.getInstance().channel)
                        || "xiaomi".equals(MarketChannel.getInstance().channel))) {
                    channel = MarketChannel.getInstance().channel;
                } else {
                    channel = "other";
                }
                int channelIndex = -1;
                switch (channel) {
                    case "huawei":
                        channelIndex = 2;
                        break;
                    case "xiaomi":
                        channelIndex = 3;
                        break;
                    case "oppo":
                        channelIndex = 0;
                        break;
                    case "vivo":
                        channelIndex = 1;
                        break;
                    default:
                        break;
                }
                // Maps the store index to a code string: oppo (0) gives "1", vivo (1) gives "2",
                // huawei (2) gives "3", xiaomi (3) gives "4", and other (-1) gives "5".
                marketChannel = channelIndex != 0 ? channelIndex != 1 ? channelIndex != 2 ? channelIndex != 3 ? "5" : "4" : "3" : "2" : "1";
            }
            builder.marketChannel = marketChannel;
            builder.userFrom = App.getCmpProvider().buyUserInfo.getUserFrom().intValue() + "";
            AbTestLoader.AbTestRequestBuilder.Entrance entrance = AbTestLoader.AbTestRequestBuilder.Entrance.MAIN_PACKAGE;
            builder.entrance = 1;
            //距离安装时间
            long installTime = DeviceInfo.getInstallTime();
            int cdays;
            if (installTime == 0L) {
                cdays = 1;
            } else {
                cdays = (int) Math.ceil((System.currentTimeMillis() - installTime) / (24d * 3600000L));
            }
            builder.cdays = cdays <= 0 ? 1 : cdays;
            Context ctx = request.context;
            // The Android id is read from secure settings only when DeviceInfo does not already
            // hold one.
            if (TextUtils.isEmpty(DeviceInfo.androidId) && ctx != null) {
                DeviceInfo.androidId = Settings.Secure.getString(ctx.getContentResolver(), "android_id");
            }
            builder.userType = !getInstance(request.context).enabled ? 1 : 2;

            builder.signEnabled = true;
            builder.productKey = request.context.getString(R.string.cfg_commerce_ad_request_product_key);
            builder.accessKey = request.context.getString(R.string.cfg_commerce_ad_request_access_key);
            Context loaderContext = request.context;
            // These checks throw IllegalArgumentException out of requestAbTests. Only
            // RequestException is caught below, so a bad config value stops the call before any
            // event is sent.
            if (builder.sid == null || builder.local == null) {
                throw new IllegalArgumentException("sid || local cannot be null");
            }
            if (builder.cversion <= 0 || builder.entrance <= 0 || builder.cdays <= 0) {
                throw new IllegalArgumentException("cversion || entrance || cdays must bigger than 0");
            }
            if (builder.cid <= 0 || builder.cid2 <= 0) {
                throw new IllegalArgumentException("cid or cid2 isn's defined");
            }
            builder.context = loaderContext;

            AbTestLoader loader = new AbTestLoader(builder, null);
            try {
                // Events are sent before load so that every attempt is counted. Whether the after
                // or the ahead variant is sent depends on whether AdStatisticHandler has already
                // reported.
                Event.Builder requestEvent = EventBuilders.create();
                requestEvent.eventName = "ab_request";
                requestEvent.build().send();
                if (AdStatisticHandler.statisticReported) {
                    Event.Builder afterEvent = EventBuilders.create();
                    afterEvent.eventName = "ab_request_after";
                    afterEvent.build().send();
                } else {
                    Event.Builder aheadEvent = EventBuilders.create();
                    aheadEvent.eventName = "ab_request_ahead";
                    aheadEvent.build().send();
                }
                // The callback carries the same id array, so the response is parsed in the order
                // sent in sid.
                loader.load(new AbTestCallback(request, abTestIds));
                // The request time is stored only when load returns without a RequestException. A
                // caught RequestException leaves the stored time unchanged and starts no retry.
                PrefsStore prefsStore = PrefsStore.get(AppContextHolder.appContext);
                long currentTimeMillis = System.currentTimeMillis();
                prefsStore.prefs.edit().putLong("last_time_request_abtest_info_time", currentTimeMillis).apply();
            } catch (RequestException e) {
            }
        }
    }

    /**
     * Records a failed or empty attempt and arranges the next one. With isRetry true (no network),
     * the policy waits for network and the count restarts at 0. Otherwise, counts 0 to 3
     * re-request all known ids at once, not just the ones passed in. Higher counts wait by step:
     * count 4 waits one hour, 5 waits two hours, 6 waits five hours, and 7 and up wait eight
     * hours. The count is raised after the request or schedule is made.
     */
    public void handleResponse(String message, int[] abTestIds, boolean isRetry, int statusCode) {
        RetryPolicy retryPolicy = RetryPolicy.getInstance(App.getAppContext());
        if (isRetry) {
            retryPolicy.waitingForNetwork = true;
            retryPolicy.retryCount = 0;
        } else {
            int retryCount = retryPolicy.retryCount;
            if (retryCount <= 3) {
                getInstance(retryPolicy.context).requestAbTests(AbIds.ALL);
            } else {
                int step = retryCount - 3;
                retryPolicy.schedule(step == 1 ? 3600000L : step == 2 ? 7200000L : step == 3 ? 18000000L : 28800000L);
            }
            retryPolicy.retryCount++;
        }

        // The id arrays are reset to -1 only when their length differs from this call's ids. When
        // the length is the same, the values from the last parse are reported again.
        int n = abTestIds.length;
        if (this.abTestIds == null || this.abTestIds.length != n) {
            this.abTestIds = new int[n];
            for (int i = 0; i < n; i++) {
                this.abTestIds[i] = -1;
            }
        }
        if (filterIds == null || filterIds.length != n) {
            filterIds = new int[n];
            for (int i = 0; i < n; i++) {
                filterIds[i] = -1;
            }
        }
        // Each requested id reports its server ids together with the status and message: -1 for no
        // network, or the failing status code.
        for (int i = 0; i < abTestIds.length; i++) {
            //获取保底开关状态
            int isAbAlive = SwitchStore.get(App.getAppContext()).getInt(String.format("switch_alive_%d", abTestIds[i]), 0);
            //abId
            int abId = abTestIds[i];
            //上报每个ab测试的结果
            AbTestReporter.reportIds(abTestIds[i], this.abTestIds[i], filterIds[i]);
            AbTestReporter.reportResult(statusCode, message, abTestIds[i]);
        }
    }

    /**
     * app_server 返回的filter id 和 abtest id
     */
    public int[] abTestIds;
    /**
     * Both arrays run parallel to the requested ids. Position i holds the server abtest id and
     * filter id for the i-th requested test, or -1 when the value is absent or 0.
     */
    public int[] filterIds;

    /**
     * Returns true only when jsonData is non-empty, parses as JSON and has success true. Malformed
     * JSON is printed and gives false. parseAbTestData returns true even when datas is missing, so
     * such a response still counts as a success and is saved.
     */
    public final boolean parseAndApply(String jsonData, int[] abTestIds, boolean fromCached) {
        if (jsonData == null || jsonData.equals("")) {
            return false;
        }
        try {
            JSONObject jsonResult = new JSONObject(jsonData);
            //仅在success为true时解析
            boolean isSuccess = jsonResult.optBoolean("success");
            if (isSuccess) {
                parseAbTestData(jsonResult, abTestIds, fromCached);
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 解析json data数据 存入缓存 默认abID -1
     */
    public final boolean parseAbTestData(JSONObject jsonResult, int[] abTestIds, boolean fromCached) {

        // A missing datas object returns true without resetting the ids, calling onDataLoaded or
        // reporting.
        JSONObject jsonData = jsonResult.optJSONObject("datas");
        if (jsonData == null) {
            return true;
        }
        int n = abTestIds.length;
        filterIds = new int[n];
        this.abTestIds = new int[n];
        for (int i = 0; i < abTestIds.length; i++) {
            filterIds[i] = -1;
            this.abTestIds[i] = -1;
        }
        int index = 0;
        // index is raised on every path through the loop, so it always equals i.
        for (int i = 0; i < abTestIds.length; i++) {
            int id = abTestIds[i];
            JSONObject info;
            // A single-id request reads "infos"; a multi-id request reads "infos_<id>", for
            // example "infos_7".
            if (abTestIds.length == 1) {
                info = jsonData.optJSONObject("infos");
            } else {
                info = jsonData.optJSONObject("infos_" + id);
            }
            if (info == null) {
                index++;
                continue;
            }
            int filterId = info.optInt("filter_id");
            int abTestId = info.optInt("abtest_id");
            // A 0 from a missing field is stored as -1 here, while the abTests entry below keeps
            // the raw value.
            filterIds[index] = filterId == 0 ? -1 : filterId;
            this.abTestIds[index] = abTestId == 0 ? -1 : abTestId;
            index++;
            JSONArray cfgs = info.optJSONArray("cfgs");
            if (cfgs == null) {
                continue;
            }
            int len = cfgs.length();


            // An empty cfgs array removes the cached string for this id, so getCfgValue then
            // returns null for it. The abTests entry for the id is left as it was.
            if (len == 0) {
                if (configCache != null) {
                    String cached = configCache.remove(id);
                    if (!TextUtils.isEmpty(cached)) {

                        String[] pairs = cached.split("\\|");
                        if (pairs.length > 0) {
                            for (String kv : pairs) {
                                if (TextUtils.isEmpty(kv)) {
                                    continue;
                                }
                                int idxOf = kv.indexOf(":");
                                if (idxOf == -1 || idxOf > kv.length()) {
                                    continue;
                                }
                                String k = kv.substring(0, idxOf);
                                if (TextUtils.isEmpty(k)) {
                                    continue;
                                }
                            }
                        }
                    }
                }
            } else {
                // Each cfg object becomes one AbCfgBean. The pairs of all cfg objects for the id
                // are joined into one string, so [{"cfg_id":5,"a":"1"},{"b":"x"}] gives "a:1|b:x".
                LinkedList<AbCfgBean> cfgList = new LinkedList<AbCfgBean>();
                StringBuffer sb = new StringBuffer();
                ArrayList<String> keys = new ArrayList<>();
                ArrayList<String> values = new ArrayList<>();

                for (int k = 0; k < len; k++) {
                    JSONObject cfg = cfgs.optJSONObject(k);
                    if (cfg == null) {
                        continue;
                    }
                    LinkedHashMap<String, String> cfgKvMap = new LinkedHashMap<String, String>(cfg.length());
                    Iterator<String> it = cfg.keys();
                    int cfgId = 0;
                    int cfgTbId = 0;
                    // cfg_id and cfg_tb_id go to the bean, not to the map or the string. Empty
                    // keys and empty values are skipped, and a missing cfg_id stays 0.
                    while (it.hasNext()) {
                        String key = it.next();
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        } else if ("cfg_id".equals(key)) {
                            cfgId = cfg.optInt(key);
                            continue;
                        } else if ("cfg_tb_id".equals(key)) {
                            cfgTbId = cfg.optInt(key);
                            continue;
                        }
                        String val = cfg.optString(key);
                        if (TextUtils.isEmpty(val)) {
                            continue;
                        }
                        cfgKvMap.put(key, val);

                        //缓存ab 测试的cfg配置
                        if (!TextUtils.isEmpty(sb.toString())) {
                            sb.append("|");
                        }
                        sb.append(key != null && val != null ? key + ":" + val : "");
                        keys.add(key);
                        values.add(val);
                    }
                    //生成cfgBean
                    AbCfgBean cfgBean = new AbCfgBean(cfgTbId, cfgId, cfgKvMap);
                    cfgList.add(cfgBean);
                }
                // The entry replaces any earlier one for this id, even when every cfg object was
                // empty.
                abTests.put(id, new AbInfoBean(abTestId, filterId, cfgList));
                // configCache is updated only when at least one pair was kept, so a cfgs array of
                // empty objects keeps the old string.
                if (!TextUtils.isEmpty(sb.toString())) {
                    //将cfg 添加到缓存map
                    configCache.put(id, sb.toString());
                    for (String key1 : keys) {
                    }
                    for (String value : values) {
                    }
                }
            }
        }


        if (onDataLoaded != null) {
            onDataLoaded.invoke();
        }

        // Every requested id is reported with status 200 and an empty message. Ids whose info was
        // missing are reported with -1 ids.
        for (int i = 0; i < abTestIds.length; i++) {
            //获取保底开关状态
            int isAbAlive = SwitchStore.get(App.getAppContext()).getInt(String.format("switch_alive_%d", abTestIds[i]), 0);
            //abId
            int abId = abTestIds[i];
            //上报每个ab测试的结果
            AbTestReporter.reportIds(abTestIds[i], this.abTestIds[i], filterIds[i]);
            AbTestReporter.reportResult(200, "", abTestIds[i]);
        }
        return true;
    }

    /**
     * Returns the value for key from the cached string of abTestId; the first match wins. It
     * returns null when the cache, the entry or the key is missing, and key must not be null. An
     * ordinary key must split on ":" into exactly two parts, so "k:a:b" is skipped. Only
     * unlock_pull_app keeps everything after its first colon, so "unlock_pull_app:a:b" gives
     * "a:b".
     */
    @Override
    public String getCfgValue(int abTestId, String key) {
        if (configCache == null || configCache.size() == 0) {
            return null;
        }
        String cfgStr = configCache.get(abTestId);
        if (!TextUtils.isEmpty(cfgStr)) {
            String[] kvPairs = cfgStr.split("\\|");
            for (String kvStr : kvPairs) {
                if (!TextUtils.isEmpty(kvStr)) {
                    String[] kv = kvStr.split("\\:");
                    if (key.equals("unlock_pull_app") && key.equals(kv[0])) {
                        return kvStr.substring(kvStr.indexOf(":") + 1);
                    } else {
                        if (kv.length == 2 && key.equals(kv[0])) {
                            return kv[1];
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Picks the ad_keyword group that shares the most keywords with suitableKeywords and returns
     * key from that group. The whole cached string is lowercased, and the caller's list is
     * lowercased in place, so results are lowercase. Example:
     * "ad_keyword:cat;dog|a:1|ad_keyword:cat|a:2" with [Cat, Dog] counts 2 for the first group and
     * 1 for the second, so key "a" returns "1".
     */
    public String findBestKeywordCfg(int abTestId, String key, List<String> suitableKeywords) {
        if (configCache == null || configCache.size() == 0) {
            return null;
        }
        String cfgStr = configCache.get(abTestId);
        if (TextUtils.isEmpty(cfgStr)) {
            return null;
        }
        cfgStr = cfgStr.toLowerCase();
        for (int i = 0; i < suitableKeywords.size(); i++) {
            suitableKeywords.set(i, suitableKeywords.get(i).toLowerCase());
        }
        int maxMatchNum = 0;
        String maxMatchKeywordCfg = "";
        // Splitting on "ad_keyword:" gives one segment per group plus the text before the first
        // group. Each segment's keyword list ends at its first "|".
        String[] kvPairsAll = cfgStr.split("ad_keyword:");
        String[] kwPairsAll = new String[kvPairsAll.length];
        int j = 0;
        for (String kv : kvPairsAll) {
            String[] kv_array = kv.split("\\|");
            kwPairsAll[j++] = kv_array[0];
        }
        ArrayList<Pair<String, Integer>> matchNumList = new ArrayList<>();
        for (String kwPair : kwPairsAll) { // 从前往后遍历所有 ad_keyword: keyword1;keyword2;keyword3|...
            String[] keywords = kwPair.split(";");
            int matchNum = 0;
            for (String kwInfo : suitableKeywords) {
                for (String kw : keywords) {
                    if (kw.equals(kwInfo)) {
                        matchNum++;
                        break;
                    }
                }
            }
            if (matchNum != 0) {
                matchNumList.add(new Pair<>(kwPair, matchNum));
            }
        }
        // The highest count wins. On a tie the group with strictly more keywords wins, so among
        // groups of equal size the earliest one stays.
        for (Pair<String, Integer> pair : matchNumList) {
            if (pair.second > maxMatchNum) {
                maxMatchNum = pair.second;
                maxMatchKeywordCfg = pair.first;
            } else if (pair.second == maxMatchNum) {
                String[] keywordList1 = pair.first.split(";");
                String[] keywordList2 = maxMatchKeywordCfg.split(";");
                if (keywordList1.length > keywordList2.length) {
                    maxMatchNum = pair.second;
                    maxMatchKeywordCfg = pair.first;
                }
            }
        }
        // The winner is found again by its text, so the first segment with that keyword list is
        // the one used.
        int matchIdx = 0;
        for (String kv : kwPairsAll) {
            if (kv.equals(maxMatchKeywordCfg)) {
                break;
            }
            matchIdx++;
        }
        if (matchIdx >= kvPairsAll.length) { // 没有找到合适的
            return null;
        }
        // The prefix removed by the split is put back before the group's pairs are searched. A key
        // matches only when its pair has exactly one colon.
        kvPairsAll[matchIdx] = "ad_keyword:" + kvPairsAll[matchIdx];
        String[] kvPairs = kvPairsAll[matchIdx].split("\\|");
        for (String kvStr : kvPairs) {
            if (!TextUtils.isEmpty(kvStr)) {
                String[] kv = kvStr.split("\\:");
                if (kv.length == 2 && key.equals(kv[0])) {
                    return kv[1];
                }
            }
        }
        return null;
    }
}
