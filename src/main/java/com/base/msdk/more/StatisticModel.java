/*
 * Shows and clicks become events named "msdk_ad_show" and "msdk_ad_click", sent as soon as they
 * are built.
 */
package com.base.msdk.more;

import app.ads.core.event.EventBuilders;
import com.cs.bd.buytracker.data.http.model.vrf.Event;

/** Statistics of the msdk's ads: the dialog's type, its ad position and the ad's fallback id. */
public final class StatisticModel {
    private StatisticModel() {
    }

    public static void uploadShow(int type, int id, String fbId) {
        upload("msdk_ad_show", type, id, fbId);
    }

    public static void uploadClick(int type, int id, String fbId) {
        upload("msdk_ad_click", type, id, fbId);
    }

    /**
     * type and id go in as decimal text and fbId as the value: uploadClick(2, 3, id) sends type
     * "2" and position "3".
     */
    private static void upload(String operation, int type, int id, String fbId) {
        Event.Builder builder = EventBuilders.create();
        builder.operation = operation;
        builder.type = String.valueOf(type);
        builder.position = String.valueOf(id);
        builder.value = fbId;
        builder.build().send();
    }
}
