package com.nordelor.libcoolmoney.api.entity;

import java.util.List;

/** A money task as the server describes it (id, name, awards, daily claim limit, extra settings). */
public class ActivityDetail {
    public int id;
    public String name;
    public int group;
    public int sequence;
    public int max_lottery_count_per_day;
    public List<Award> awards;
    public Extra extra;

    public static class Extra {
        public Integer taskId;
        public String coin;
        public String desc;
        public Integer max_progress;
        public String settings;
    }
}
