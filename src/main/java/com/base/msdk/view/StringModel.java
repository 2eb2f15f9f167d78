package com.base.msdk.view;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.msdk.R;
import com.base.msdk.base.Logs;
import com.base.msdk.base.Utils;
import com.base.msdk.work.DialogInfo;
import com.base.msdk.work.DialogString;
import com.base.msdk.work.WorkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StringModel {
    public final static String COMMON_KEY = "COMMON_KEY";
    public final static String NOW_POSITION = "MODEl_NOW_POSITION";

    // Dialog string types that are rotated through for the polling work types
    public final int[] dialogStrings = new int[]{0, 1, 2, 3, 4, 5, 6};
    public final ArrayList<Map<String, String>> stringMaps = new ArrayList<Map<String, String>>();
    public final ArrayList<Map<String, String>> stringMaps2 = new ArrayList<Map<String, String>>();
    public final SharedPreferences sp;
    public Context mContext;

    public int mPosition;

    @DialogString
    public int nowString;


    public int getNowString() {
        return nowString;
    }

    public StringModel(Context context) {
        this.mContext = context;
        sp = context.getSharedPreferences(COMMON_KEY, Context.MODE_PRIVATE);

        initMap();
    }

    public int getPosition() {
        return mPosition;
    }

    public String getDir() {
        switch (nowString) {
            case 1: {
                return "charge/";
            }
            case 4: {
                return "temperature/";
            }
            case 6: {
                return "wifi/";
            }
            case 3: {
                return "cache/";
            }
            case 2: {
                return "weixin_clear/";
            }
            case 9: {
                return "chargemore/";
            }
            case 5: {
                return "img_clear/";
            }
            case 7: {
                return "install/";
            }
            case 8: {
                return "uninstall/";
            }
            case 0:
            default: {
                return "clear/";
            }
        }
    }

    public int getResource() {
        switch (nowString) {
            case 1: {
                return R.mipmap.now_img_charge;
            }
            case 4: {
                return R.mipmap.now_img_temperature;
            }
            case 6: {
                return R.mipmap.now_img_wifi;
            }
            case 3: {
                return R.mipmap.now_img_cache;
            }
            case 2: {
                return R.mipmap.now_img_weixin_clear;
            }
            case 9: {
                return R.mipmap.now_img_charge_more;
            }
            case 5: {
                return R.mipmap.now_img_img_clear;
            }
            case 7: {
                return R.mipmap.now_img_install;
            }
            case 8: {
                return R.mipmap.now_img_uninstall;
            }
            case 0:
            default: {
                return R.mipmap.now_img_clear;
            }
        }
    }

    public void initPosition(@WorkType int type, int settingPosition) {
        switch (type) {
            case 3:
            case 1:
            case 2: {
                // -1 means: continue from the stored rotation position
                int position = settingPosition == -1 ? sp.getInt(NOW_POSITION, -1) : settingPosition;
                position = position == dialogStrings.length ? 0 : position;
                position = position == -1 ? 0 : position;
                mPosition = position;
                nowString = getDialogType(position);
                break;
            }
            case 4: {
                nowString = 7;
                break;
            }
            case 5: {
                nowString = 8;
                break;
            }
            case 6: {
                nowString = 9;
                break;
            }
            default:
                throw new IllegalArgumentException("no this type");
        }
    }

    @DialogString
    private int getDialogType(int position) {
        return dialogStrings[position];
    }

    public void addPosition(@WorkType int type) {
        Logs.d("open_log", "目前轮询的bug" + getPosition());
        switch (type) {
            case 3:
            case 1:
            case 2: {
                sp.edit().putInt(NOW_POSITION, getPosition() + 1).apply();
                break;
            }
            default:
        }
    }

    public String getString(@WorkType int workType, @DialogInfo String key) {
        switch (workType) {
            case 3:
            case 2:
            case 1: {
                return formatString(stringMaps.get(getDialogType(getPosition())).get(key), key, nowString);
            }
            case 6: {
                return formatString(stringMaps2.get(2).get(key), key, nowString);
            }
            case 5: {
                return formatString(stringMaps2.get(1).get(key), key, nowString);
            }
        }
        return formatString(stringMaps2.get(0).get(key), key, nowString);
    }

    private String formatString(String rawString, @DialogInfo String key, @DialogString int showKey) {
        switch (key) {
            case "success_dec": {
                switch (showKey) {
                    case 6: {
                        return rawString;
                    }
                    case 4: {
                        return String.format(rawString, Utils.getRandom(10, 5));
                    }
                    case 1:
                    case 9: {
                        return String.format(rawString, Utils.getRandom(200, 100), Utils.getRandom(10, 5));
                    }
                    default: {
                        return String.format(rawString, Utils.getRandom(200, 100));
                    }
                }
            }
            default: {
                return rawString;
            }
        }
    }

    private void initMap() {

        Map<String, String> map0 = new HashMap<>();
        map0.put("now_title", mContext.getString(R.string.dialog_now_clear));
        map0.put("now_btn", mContext.getString(R.string.dialog_now_btn_clear));
        map0.put("loading_dec", mContext.getString(R.string.dialog_loading_dec_clear));
        map0.put("loading_lottie_dec", mContext.getString(R.string.dialog_loading_lottie_clear));
        map0.put("success_dec", mContext.getString(R.string.dialog_success_clear));

        Map<String, String> map1 = new HashMap<>();
        map1.put("now_title", mContext.getString(R.string.dialog_now_charge));
        map1.put("now_btn", mContext.getString(R.string.dialog_now_btn_charge));
        map1.put("loading_dec", mContext.getString(R.string.dialog_loading_dec_charge));
        map1.put("loading_lottie_dec", mContext.getString(R.string.dialog_loading_lottie_charge));
        map1.put("success_dec", mContext.getString(R.string.dialog_success_charge));

        Map<String, String> map2 = new HashMap<>();
        map2.put("now_title", mContext.getString(R.string.dialog_now_weixin_clear));
        map2.put("now_btn", mContext.getString(R.string.dialog_now_btn_weixin_clear));
        map2.put("loading_dec", mContext.getString(R.string.dialog_loading_weixin_clear));
        map2.put("loading_lottie_dec", mContext.getString(R.string.dialog_loading_lottie_weixin_clear));
        map2.put("success_dec", mContext.getString(R.string.dialog_success_weixin_clear));

        Map<String, String> map3 = new HashMap<>();
        map3.put("now_title", mContext.getString(R.string.dialog_now_cache));
        map3.put("now_btn", mContext.getString(R.string.dialog_now_btn_cache));
        map3.put("loading_dec", mContext.getString(R.string.dialog_loading_dec_cache));
        map3.put("loading_lottie_dec", mContext.getString(R.string.dialog_loading_lottie_cache));
        map3.put("success_dec", mContext.getString(R.string.dialog_success_cache));

        Map<String, String> map4 = new HashMap<>();
        map4.put("now_title", mContext.getString(R.string.dialog_now_temperature));
        map4.put("now_btn", mContext.getString(R.string.dialog_now_btn_temperature));
        map4.put("loading_dec", mContext.getString(R.string.dialog_loading_dec_temperature));
        map4.put("loading_lottie_dec", mContext.getString(R.string.dialog_loading_lottie_temperature));
        map4.put("success_dec", mContext.getString(R.string.dialog_success_temperature));

        Map<String, String> map5 = new HashMap<>();
        map5.put("now_title", mContext.getString(R.string.dialog_now_img_clear));
        map5.put("now_btn", mContext.getString(R.string.dialog_now_btn_img_clear));
        map5.put("loading_dec", mContext.getString(R.string.dialog_loading_dec_img_clear));
        map5.put("loading_lottie_dec", mContext.getString(R.string.dialog_loading_lottie_img_clear));
        map5.put("success_dec", mContext.getString(R.string.dialog_success_img_clear));

        Map<String, String> map6 = new HashMap<>();
        map6.put("now_title", mContext.getString(R.string.dialog_now_wifi));
        map6.put("now_btn", mContext.getString(R.string.dialog_now_btn_wifi));
        map6.put("loading_dec", mContext.getString(R.string.dialog_loading_dec_wifi));
        map6.put("loading_lottie_dec", mContext.getString(R.string.dialog_loading_lottie_wifi));
        map6.put("success_dec", mContext.getString(R.string.dialog_success_wifi));

        stringMaps.add(map0);
        stringMaps.add(map1);
        stringMaps.add(map2);
        stringMaps.add(map3);
        stringMaps.add(map4);
        stringMaps.add(map5);
        stringMaps.add(map6);

        Map<String, String> mapAppInstall = new HashMap<>();
        mapAppInstall.put("now_title", mContext.getString(R.string.dialog_now_install));
        mapAppInstall.put("now_btn", mContext.getString(R.string.dialog_now_btn_install));
        mapAppInstall.put("loading_dec", mContext.getString(R.string.dialog_loading_dec_install));
        mapAppInstall.put("loading_lottie_dec", mContext.getString(R.string.dialog_loading_lottie_install));
        mapAppInstall.put("success_dec", mContext.getString(R.string.dialog_success_install));

        Map<String, String> mapAppUninstall = new HashMap<>();
        mapAppUninstall.put("now_title", mContext.getString(R.string.dialog_now_uninstall));
        mapAppUninstall.put("now_btn", mContext.getString(R.string.dialog_now_btn_uninstall));
        mapAppUninstall.put("loading_dec", mContext.getString(R.string.dialog_loading_dec_uninstall));
        mapAppUninstall.put("loading_lottie_dec", mContext.getString(R.string.dialog_loading_lottie_uninstall));
        mapAppUninstall.put("success_dec", mContext.getString(R.string.dialog_success_uninstall));

        Map<String, String> mapAppChargeMore = new HashMap<>();
        mapAppChargeMore.put("now_title", mContext.getString(R.string.dialog_now_charge_more));
        mapAppChargeMore.put("now_btn", mContext.getString(R.string.dialog_now_btn_charge_more));
        mapAppChargeMore.put("loading_dec", mContext.getString(R.string.dialog_loading_dec_charge_more));
        mapAppChargeMore.put("loading_lottie_dec", mContext.getString(R.string.dialog_loading_lottie_charge_more));
        mapAppChargeMore.put("success_dec", mContext.getString(R.string.dialog_success_charge_more));

        stringMaps2.add(mapAppInstall);
        stringMaps2.add(mapAppUninstall);
        stringMaps2.add(mapAppChargeMore);

    }

    public StringModel(Context context, int type) {
        this.mContext = context;
        sp = context.getSharedPreferences(COMMON_KEY, Context.MODE_PRIVATE);
        initMap();

        nowString = type;
        this.mPosition = type;
    }
}
