/*
 * Fills a shared static JSON object with the SDK version fields, app name, version code, version
 * name and package name. Each package lookup that fails is printed and replaced by a fallback, so
 * one failure does not stop the others. AppGlobals.context must be set before populate runs.
 */
package app.info;

import android.content.Context;

import common.util.AppGlobals;
import modules.sdk.stats.client.core.info.util.AppNameUtils;

import org.json.JSONObject;

/**
 * 提供APP的基础信息，版本号，包名等
 */
public class AppInfo {

    /**
     * Shared by all callers; each populate call overwrites its keys one by one.
     */
    public static JSONObject appInfo = new JSONObject();

    public static void populate() {
        String packageName = "";
        // The outer catch takes any Throwable, so a failure outside the inner lookups keeps the
        // keys already put and drops the rest.
        try {
            appInfo.put("sdk_version", "200");
            appInfo.put("sdk_version_name", "2.0.0_5.3.0");

            String appName = AppNameUtils.getAppName(AppGlobals.context);
            appInfo.put("app_name", appName);

            Context context = AppGlobals.context;
            int versionCode;
            try {
                // A failed lookup leaves the version as -1, which is stored as the string "-1".
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                e.printStackTrace();
                versionCode = -1;
            }
            appInfo.put("app_version", versionCode + "");

            context = AppGlobals.context;
            String versionName;
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
                versionName = "";
            }
            appInfo.put("app_version_name", versionName);

            context = AppGlobals.context;
            try {
                // packageName stays "" if this lookup fails.
                packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            appInfo.put("package", packageName);
        } catch (Throwable ignored) {
        }
    }
}
