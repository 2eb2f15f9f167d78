// Stand-in for the video player's caching proxy library (AndroidVideoCache, under its shrunk names):
// the proxy server, made from its settings (its folder made ready).
package d.l.a;

public class g_2 {
    public final c config;

    /**
     * Unlike the library's proxy server, this stub opens no local socket and starts no thread.
     */
    public g_2(c config, Object unused) {
        this.config = config;
        config.cacheRoot.mkdirs();
    }
}
