// Stand-in for the video player's caching proxy library (AndroidVideoCache, under its shrunk names):
// the request headers it adds (none).
package d.l.a.s;

public class a {
}
