// Stand-in for the buy-tracker SDK: one user-info request.
package d.k.a.b;

public class h_2 {
    public final String a;
    public final Runnable b;
    /** Milliseconds between tries. */
    public int c = 1000;
    /** Whether a failed lookup is tried again (three tries at most). */
    public boolean d = true;

    public h_2(String tag, Runnable onDone, Object extra) {
        a = tag;
        b = onDone;
    }
}
