/*
 * Describes one ad event report: unit, placement, platform, source, price type and extra
 * parameters. Callers fill in an AdRequestBuilder and pass it to the constructor, which copies
 * each field across.
 */
package ad.request;

import ad.enums.AdEvent;
import ad.enums.AdPlatform;
import ad.enums.AdSource;
import ad.enums.PriceType;

import java.util.HashMap;
import java.util.Map;

public final class AdRequest {

    public String adUnitId;
    public String productId;
    public String placementName;
    public AdEvent eventType;
    public String requestId;
    public String location;
    public AdPlatform adPlatform;
    public String trackingId;
    public PriceType priceType;
    public String ownerId;
    public AdSource adSource;
    public String sourceName;
    public Boolean enabled;
    public Map<String, Object> extraParams;

    /**
     * Fields are copied by reference. The extraParams map therefore stays shared with the builder,
     * and later changes made through either object are seen by both.
     */
    public AdRequest(AdRequestBuilder builder, Object accessMarker) {
        adUnitId = builder.adUnitId;
        productId = builder.productId;
        placementName = builder.placementName;
        eventType = builder.eventType;
        requestId = builder.requestId;
        location = builder.location;
        adPlatform = builder.adPlatform;
        trackingId = builder.trackingId;
        priceType = builder.priceType;
        ownerId = builder.ownerId;
        adSource = builder.adSource;
        sourceName = builder.sourceName;
        enabled = builder.enabled;
        extraParams = builder.extraParams;
    }

    /**
     * adUnitId and productId default to null, the other strings to "", and the enum fields and
     * enabled to null. A check for unset values must therefore tell null apart from "".
     */
    public static final class AdRequestBuilder {

        public String adUnitId = null;
        public String productId = null;
        public String placementName = "";
        public AdEvent eventType = null;
        public String requestId = "";
        public String location = "";
        public AdPlatform adPlatform = null;
        public String trackingId = "";
        public PriceType priceType = null;
        public String ownerId = "";
        public AdSource adSource = null;
        public String sourceName = "";
        public Boolean enabled = null;
        /**
         * Each builder starts with its own empty map.
         */
        public Map<String, Object> extraParams = new HashMap<>();
    }
}
