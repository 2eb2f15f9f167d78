/*
 * Describes one redeemable good with its server fields plus three flags used only by the page.
 */
package com.nordelor.libcoolmoney.api.entity;

import java.util.Map;

/**
 * One good of the coin server: a cash amount a user can take. price is what it costs (coins for
 * the withdraw goods, cash for the red-packet ones), redeem_way which page takes it, extra its
 * rules (task_num, account_balance, Interval_time, limit_times, as numbers). locked, showLabel and
 * selected are the withdraw page's own state.
 */
public class Goods {
    public int id;
    public String name;
    public String price;
    public int redeem_way;
    public Map<String, Object> extra;
    /**
     * Marked transient, so serializers that honour the modifier leave these flags out; they start
     * as false.
     */
    public transient boolean locked;
    public transient boolean showLabel;
    public transient boolean selected;
}
