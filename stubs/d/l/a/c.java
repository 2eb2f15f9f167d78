// Stand-in for the video player's caching proxy library (AndroidVideoCache, under its shrunk names):
// the proxy's settings: where and under which names it keeps files, and how much it may keep.
package d.l.a;

import java.io.File;

public class c {
    public final File cacheRoot;
    public final d.l.a.r.c fileNameGenerator;
    public final d.l.a.r.h_2 diskUsage;
    public final d.l.a.t.a sourceInfoStorage;
    public final d.l.a.s.a headerInjector;

    public c(File cacheRoot, d.l.a.r.c fileNameGenerator, d.l.a.r.h_2 diskUsage, d.l.a.t.a sourceInfoStorage, d.l.a.s.a headerInjector) {
        this.cacheRoot = cacheRoot;
        this.fileNameGenerator = fileNameGenerator;
        this.diskUsage = diskUsage;
        this.sourceInfoStorage = sourceInfoStorage;
        this.headerInjector = headerInjector;
    }
}
