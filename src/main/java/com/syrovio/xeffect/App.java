/*
 * Runs the process-wide start-up in two stages and keeps the static handles other code reads.
 * onCreate fills the static context and instance fields and the ad switch provider, and builds the
 * components at once only when the privacy flag is stored as false; otherwise the privacy page
 * calls init(). initComponents builds the HTTP clients and Retrofit, publishes them through
 * cmpProvider and registers the charge locker's receivers. initProcess runs the start-up tasks in
 * a fixed order on a worker thread, calling initComponents first, which returns at once after its
 * first run. Both stages lock on this object, so concurrent calls wait for each other's checks.
 */
package com.syrovio.xeffect;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.nordelor.base.app.BaseApplication;
import com.prisanex.xeffect.ui.chargelocker.ChargeLockerMgr;
import com.syrovio.xeffect.config.ConstantsHolder;

import java.util.concurrent.TimeUnit;

import abtest.AbTestTask;
import app.AdChannelCoroutineKt;
import app.AppInitDataCoroutine;
import app.FloatWindowAdCoroutineKt;
import app.InitTask;
import app.SdkInitCoroutineKt;
import app.SdkUpdateCallback;
import app.UpdateSdkCoroutine;
import app.ad.AdProvider;
import app.ads.sdk.AdSdkInit;
import app.ads.sdk.KuaishouInit;
import app.ads.sdk.OaidInit;
import app.ads.sdk.PangleInit;
import app.cache.realtime.ContextHolder;
import app.cache.realtime.time.RealTimeProvider;
import app.common.data.AdStatisticHandler;
import app.window.ad.FloatWindowAd;
import base.common.sdk.util.AppUtils;
import common.app.base.ad.AdSwitch;
import common.util.AppGlobals;
import cool.base.prefs.PrefsStore;
import lib.app.core.prefs.PrefsApplier;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The application. Keeps the app-wide context and the shared providers (network, buy-user info,
 * server time). The privacy page starts the rest: initComponents() on the main thread, then
 * initProcess() on a worker thread; both run once per process.
 */
public class App extends BaseApplication {

    /**
     * appContext, context and instance all hold this application once onCreate has run, and are
     * null before.
     */
    public static Context appContext;
    public static Context context;
    public static App instance;
    /** Network clients and the buy-user provider, under the names the callers use. */
    public static ContextHolder cmpProvider;
    /**
     * Built with the class, so it exists before onCreate.
     */
    public static RealTimeProvider realTimeProvider = new RealTimeProvider();

    public Retrofit retrofit;
    /** Counts the activations that InitTask saw. */
    public final MutableLiveData<Integer> integerLiveData = new MutableLiveData<>();
    /**
     * Once-only flags: componentsReady is read and set inside the synchronized initComponents,
     * processReady in the locked block at the start of initProcess.
     */
    private boolean componentsReady;
    private boolean processReady;
    /**
     * Static and guarded by initAdSdk's class lock, so the ad SDKs start once per process
     * whichever App is passed.
     */
    private static boolean adSdkReady;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this;
        context = this;
        AppGlobals.init(this);
        // Set before any component is built.
        AdSwitch.setProvider(AdProvider.INSTANCE);
        // once the privacy terms were accepted, a restored screen finds the components ready
        if (!AppGlobals.getBoolean(this, getPrivacyKey(), true)) {
            initComponents();
        }
    }

    /**
     * These accessors return the same static fields under several names; each is null until
     * onCreate has run.
     */
    public static Context getAppContext() { return appContext; }
    public static Context appContext() { return appContext; }
    public static Context getContext() { return context; }
    public static Context context() { return context; }
    public static App getInstance() { return instance; }
    public static App instance() { return instance; }
    public static App getInstance2() { return instance; }
    public static App getApp() { return instance; }
    public static App application() { return instance; }
    public static App b() { return instance; }
    /**
     * cmpProvider is null until initComponents has run, so both return null before then.
     */
    public static ContextHolder getCmpProvider() { return cmpProvider; }
    public static ContextHolder appConfig() { return cmpProvider; }

    /** The preference that remembers whether the privacy page must still be shown. */
    public static String getPrivacyKey() { return "need_show_provicy"; }

    /** The older splash page starts the app through this. */
    public App getInitializer() { return this; }

    /**
     * initComponents runs on the caller's thread first, so cmpProvider exists before initProcess
     * starts on a new thread.
     */
    public void init() {
        initComponents();
        new Thread(this::initProcess).start();
    }

    private String processName() {
        String name = AppUtils.getCurrentProcessName(this);
        // The package name stands in when the process name can't be read, so callers always get a
        // non-null name.
        return name != null ? name : getPackageName();
    }

    /** Main thread: network clients, the buy-user provider and its listener. */
    public synchronized void initComponents() {
        if (componentsReady) return;
        // The flag is set before the work, so a second call returns even if the first one threw
        // part-way.
        componentsReady = true;
        // the AB-test requests send the stored version code
        PrefsApplier.applyPrefs(PrefsStore.getInstance(this));
        ContextHolder holder = new ContextHolder(this);
        holder.httpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();
        // The cached client copies the base client's 10 s connect timeout and adds a disk cache in
        // the cache dir: 10L << 20 is 10 × 1,048,576 = 10,485,760 bytes.
        holder.cacheHttpClient = holder.httpClient.newBuilder().cache(new okhttp3.Cache(getCacheDir(), 10L << 20)).build();
        // The base URL is read once here, so the xeffect.server property has to be set before this
        // runs; the Gson converter and RxJava2 adapter let service methods return parsed objects
        // as Rx types.
        retrofit = new Retrofit.Builder().baseUrl(ConstantsHolder.serverUrl()).client(holder.httpClient)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create()).build();
        holder.setRetrofit(retrofit);
        // The same Retrofit serves as both the plain and the secure client.
        holder.secureRetrofit = retrofit;
        // settings is the holder's own buyUserInfo, so the listener added below is attached to it.
        holder.settings = holder.buyUserInfo;
        cmpProvider = holder;
        holder.settings.addListener(new SdkUpdateCallback(this, processName()));
        registerChargeLocker();
    }

    /** The charge locker hears the charger plugged in and out, and the screen going on, off and unlocked. */
    private void registerChargeLocker() {
        ChargeLockerMgr locker = ChargeLockerMgr.getInstance();
        IntentFilter power = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        power.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // Registered on the application, so the receivers stay registered for the life of the
        // process.
        registerReceiver(locker.getBatteryReceiver(), power);
        // SCREEN_ON and SCREEN_OFF reach only receivers registered at run time, like this one.
        IntentFilter screen = new IntentFilter(Intent.ACTION_USER_PRESENT);
        screen.addAction(Intent.ACTION_SCREEN_ON);
        screen.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(locker.getLockScreenReceiver(), screen);
    }

    /** Worker thread: buy-user lookup, activation, AB tests, statistics and the SDK start-up steps. */
    public void initProcess() {
        synchronized (this) {
            // Only the check-and-set holds the lock, so the long start-up below doesn't block
            // initComponents callers; a second caller returns at once.
            if (processReady) return;
            processReady = true;
        }
        // Returns at once after init(), but builds the components when initProcess is called
        // alone.
        initComponents();
        String processName = processName();
        // The tasks run one after another on this worker thread, each with the same process name.
        new InitTask(this, processName).invoke();
        AbTestTask.INSTANCE.execute(this, processName);
        AdStatisticHandler.INSTANCE.execute(this, processName);
        SdkInitCoroutineKt.runSdkInit(this, processName);
        new AppInitDataCoroutine(this).run();
        new UpdateSdkCoroutine().run();
        // A null channel is passed on as an empty string.
        String channel = cmpProvider.getBuyUserInfoProvider().getChannel();
        AdChannelCoroutineKt.runAdChannel(channel != null ? channel : "");
        // Posted to the main looper, so the float window ad step runs on the main thread after its
        // current work, not on this worker.
        new Handler(Looper.getMainLooper()).post(() -> FloatWindowAdCoroutineKt.runFloatWindowAd(this));
    }

    /** Starts the ad SDKs (mediation, OAID with Baidu's, GroMore with Pangle, Kuaishou) once per process; later buy-user changes reach it through its own listener. */
    public static synchronized void initAdSdk(App app, boolean isBuyUser, String processName) {
        // Later calls return here, whatever arguments they pass.
        if (adSdkReady) return;
        adSdkReady = true;
        AdSdkInit.INSTANCE.execute(app, processName);
        OaidInit.INSTANCE.execute(app, processName);
        PangleInit.INSTANCE.execute(app, processName);
        KuaishouInit.INSTANCE.execute(app, processName);
    }

    public static void initWindowAd(App app) {
        // Uses the same process-name rule as initProcess.
        FloatWindowAd.INSTANCE.initSdk(app, app.processName());
    }
}
