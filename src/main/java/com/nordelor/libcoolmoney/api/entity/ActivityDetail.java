/*
 * Holds one activity entry of the coin server as public fields, with the task-specific and config
 * parts nested in Extra.
 */
package com.nordelor.libcoolmoney.api.entity;

import java.util.List;
import java.util.Map;

/**
 * An activity of the coin server: a money task (extra.taskId not 0: id, name, awards, daily claim
 * limit, progress to claim, minutes it rests after a claim) or the library's config entry (ad ids,
 * settings, withdraw options).
 */
public class ActivityDetail {
    public int id;
    public String name;
    public int group;
    public int sequence;
    public int max_lottery_count_per_day;
    public List<Award> awards;
    public Extra extra;

    public static class Extra {
        /**
         * Boxed, so a missing value stays null and unboxing it into an int throws.
         */
        public Integer taskId;
        public String coin;
        public String desc;
        public Integer max_progress;
        public Integer rest_minutes;
        /**
         * Keys map to ad ids; settings and withdraw_config map each key to its own string map.
         */
        public Map<String, Integer> ad_ids;
        public Map<String, Map<String, String>> settings;
        public Map<String, Map<String, String>> withdraw_config;
    }
}
