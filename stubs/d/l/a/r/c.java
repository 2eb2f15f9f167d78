// Stand-in for the video player's caching proxy library (AndroidVideoCache, under its shrunk names):
// the name a cached file gets from its URL.
package d.l.a.r;

public interface c {
    String generate(String url);
}
