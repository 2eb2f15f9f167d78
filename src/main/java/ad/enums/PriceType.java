/*
 * How an ad's price was set, from bidding down to unknown_price.
 */
package ad.enums;

public enum PriceType {
    bidding,
    waterfall_floor,
    waterfall_target,
    weekly_avg_cpm,
    unknown_price
}
