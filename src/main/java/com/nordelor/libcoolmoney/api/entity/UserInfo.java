/*
 * Carries the user's balances and the source data the buy tracking reads; a() turns userFrom into
 * a yes-or-no.
 */
package com.nordelor.libcoolmoney.api.entity;

/**
 * Who the user is for the buy tracking: userFrom -1 unknown, 0 organic, above 0 the buy source
 * the user came from; and for the coin server: the user's coins (points) and cash.
 */
public class UserInfo {
    public double points;
    public double cash;
    /** The unit of the cash, as the server names it. */
    public String currency;
    public Integer userFrom;
    public String campaign;
    public String accountId;
    public String channel;

    /** Whether the user came through a buy source. */
    public boolean a() {
        // Null, -1 and 0 all give false; userFrom 3 gives true.
        return userFrom != null && userFrom > 0;
    }

    @Override
    public String toString() {
        // Prints only the source fields; balances and currency are left out.
        return "UserInfo{userFrom=" + userFrom + ", campaign=" + campaign + ", accountId=" + accountId
                + ", channel=" + channel + "}";
    }
}
