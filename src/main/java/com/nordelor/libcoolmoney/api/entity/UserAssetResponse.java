/*
 * Carries the coin and cash totals after a redeem, with a readable toString.
 */
package com.nordelor.libcoolmoney.api.entity;

/** The coin server's answer to a redeem: the user's coins (points) and cash after it. */
public class UserAssetResponse {
    public double points;
    public double cash;

    @Override
    public String toString() {
        // Prints both totals, e.g. points 100.0 and cash 1.5 give "UserAssetResponse{points=100.0,
        // cash=1.5}".
        return "UserAssetResponse{points=" + points + ", cash=" + cash + "}";
    }
}
