/*
 * Holds per-scene lists of strategy entries, one list per trigger field such as click_home or
 * click_unlock, each entry being a SwitchBean. SwitchBean carries a strategy's limits and ad type
 * strings and can be written to an Android Parcel and rebuilt from one, so entries can pass
 * between components. Its write and read methods must keep the same field order. The
 * getRealType_ad methods give callers a non-empty ad type by substituting "0".
 */
package com.base.msdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Each list is a public field and also has a getter and setter, so both paths share one reference;
 * a list that is never set stays null.
 */
public class Switch {
    public ArrayList<SwitchBean> click_active;
    public ArrayList<SwitchBean> click_home;
    public ArrayList<SwitchBean> click_install;
    public ArrayList<SwitchBean> click_charge;
    public ArrayList<SwitchBean> click_unlock;
    public ArrayList<SwitchBean> click_uninstall;

    public ArrayList<SwitchBean> getClick_active() {
        return click_active;
    }

    public void setClick_active(ArrayList<SwitchBean> click_active) {
        this.click_active = click_active;
    }

    public ArrayList<SwitchBean> getClick_home() {
        return click_home;
    }

    public void setClick_home(ArrayList<SwitchBean> click_home) {
        this.click_home = click_home;
    }

    public ArrayList<SwitchBean> getClick_install() {
        return click_install;
    }

    public void setClick_install(ArrayList<SwitchBean> click_install) {
        this.click_install = click_install;
    }

    public ArrayList<SwitchBean> getClick_charge() {
        return click_charge;
    }

    public void setClick_charge(ArrayList<SwitchBean> click_charge) {
        this.click_charge = click_charge;
    }

    public ArrayList<SwitchBean> getClick_unlock() {
        return click_unlock;
    }

    public void setClick_unlock(ArrayList<SwitchBean> click_unlock) {
        this.click_unlock = click_unlock;
    }

    public ArrayList<SwitchBean> getClick_uninstall() {
        return click_uninstall;
    }

    public void setClick_uninstall(ArrayList<SwitchBean> click_uninstall) {
        this.click_uninstall = click_uninstall;
    }

    /**
     * 场景开关
     */
    public static class SwitchBean implements Parcelable {

        /**
         * Scene switch entry; the Chinese field notes give the strategy id, in-app dwell time in
         * seconds, daily execution cap, interval in seconds, start time and reporting moment.
         */
        public int id;//策略ID
        public int time; //插屏在应用内待机停留时长（s）
        /**
         * These three defaults hold only for beans built with the no-arg constructor, because the
         * Parcel constructor overwrites every field with parcel contents.
         */
        public int max_times = -1;//每天最多执行的次数
        public int time_span = 0;//时间间隔（s）
        public int time_start = -1;//开始时间
        public String point_word;//上报时机

        public SwitchBean() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: four ints, four strings, then time and
         * point_word. time comes after the strings rather than beside the other ints, so moving
         * one read or write without its partner shifts every later value.
         */
        public SwitchBean(Parcel in) {
            id = in.readInt();
            max_times = in.readInt();
            time_span = in.readInt();
            time_start = in.readInt();
            type_start = in.readString();
            type_ad1 = in.readString();
            type_ad2 = in.readString();
            type_ad3 = in.readString();
            time = in.readInt();
            point_word = in.readString();
        }

        /**
         * Android looks up this static CREATOR to rebuild single beans and arrays from a Parcel;
         * single beans go through the Parcel constructor.
         */
        public static final Creator<SwitchBean> CREATOR = new Creator<SwitchBean>() {
            @Override
            public SwitchBean createFromParcel(Parcel in) {
                return new SwitchBean(in);
            }

            @Override
            public SwitchBean[] newArray(int size) {
                return new SwitchBean[size];
            }
        };

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getMax_times() {
            return max_times;
        }

        public void setMax_times(int max_times) {
            this.max_times = max_times;
        }

        public int getTime_span() {
            return time_span;
        }

        public void setTime_span(int time_span) {
            this.time_span = time_span;
        }

        public int getTime_start() {
            return time_start;
        }

        public void setTime_start(int time_start) {
            this.time_start = time_start;
        }


        public String getType_start() {
            return type_start;
        }

        public void setType_start(String type_start) {
            this.type_start = type_start;
        }

        public String getPoint_word() {
            return point_word;
        }

        public void setPoint_word(String point_word) {
            this.point_word = point_word;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        /**
         * Declaring these fields here, after the methods, does not affect the parcel layout, which
         * only the write and read sequences fix.
         */
        public String type_start;
        public String type_ad1;

        public String getType_ad1() {
            return type_ad1;
        }

        public void setType_ad1(String type_ad1) {
            this.type_ad1 = type_ad1;
        }

        public String getType_ad2() {
            return type_ad2;
        }

        public void setType_ad2(String type_ad2) {
            this.type_ad2 = type_ad2;
        }

        public String getType_ad3() {
            return type_ad3;
        }

        public void setType_ad3(String type_ad3) {
            this.type_ad3 = type_ad3;
        }

        /**
         * Returns "0" when type_ad1 is null or empty, so "" gives "0" while "3" is returned
         * unchanged; the ad2 and ad3 variants follow the same rule.
         */
        public String getRealType_ad1() {
            return TextUtils.isEmpty(type_ad1) ? "0" : type_ad1;
        }

        public String getRealType_ad2() {
            return TextUtils.isEmpty(type_ad2) ? "0" : type_ad2;
        }

        public String getRealType_ad3() {
            return TextUtils.isEmpty(type_ad3) ? "0" : type_ad3;
        }

        public String type_ad2;
        public String type_ad3;

        /**
         * Refills an existing bean with the same read sequence as the Parcel constructor, so the
         * two readers and writeToParcel must change together.
         */
        public void readFromParcel(Parcel in) {
            id = in.readInt();
            max_times = in.readInt();
            time_span = in.readInt();
            time_start = in.readInt();
            type_start = in.readString();
            type_ad1 = in.readString();
            type_ad2 = in.readString();
            type_ad3 = in.readString();
            time = in.readInt();
            point_word = in.readString();
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The first four ints, the four type strings, then time and point_word; both readers
            // depend on this order.
            dest.writeInt(id);
            dest.writeInt(max_times);
            dest.writeInt(time_span);
            dest.writeInt(time_start);
            dest.writeString(type_start);
            dest.writeString(type_ad1);
            dest.writeString(type_ad2);
            dest.writeString(type_ad3);
            dest.writeInt(time);
            dest.writeString(point_word);
        }
    }
}
