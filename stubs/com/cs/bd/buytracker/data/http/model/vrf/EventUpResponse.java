// Stand-in for the buy-tracker SDK's answer to an event upload: whether the server took it.
package com.cs.bd.buytracker.data.http.model.vrf;

public class EventUpResponse {
    public boolean success;
}
