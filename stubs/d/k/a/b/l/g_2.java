// Stand-in for the buy-tracker SDK: the event sender.
package d.k.a.b.l;

import com.cs.bd.buytracker.data.http.model.vrf.Event;

public class g_2 {
    public static final g_2 a = new g_2();

    public void a(d.k.a.b.g_2 hub, Event event) {
        event.send();
    }
}
