// Stand-in for the video player's caching proxy library (AndroidVideoCache, under its shrunk names):
// the most bytes the cache may keep.
package d.l.a.r;

public class h_2 {
    public final long maxSize;

    /**
     * Unlike the library, this stub does not reject a size of 0 or less.
     */
    public h_2(long maxSize) {
        this.maxSize = maxSize;
    }
}
