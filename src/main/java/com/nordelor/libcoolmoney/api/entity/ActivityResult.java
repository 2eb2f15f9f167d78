/*
 * Wraps the list of awards a claim returned, with a shortcut to the first one.
 */
package com.nordelor.libcoolmoney.api.entity;

import java.util.List;

/** The money server's answer to a claim: the awards just paid. */
public class ActivityResult {
    private final List<Award> awards;

    public ActivityResult(List<Award> awards) {
        this.awards = awards;
    }

    public List<Award> getAwards() {
        return awards;
    }

    public Award getFirstAward() {
        // A null or empty list both give null; a list [a, b] gives a.
        return awards == null || awards.isEmpty() ? null : awards.get(0);
    }
}
