/*
 * Streams one link into the path plus .part on a worker thread, then renames that file to the
 * target path. The volatile status in Info moves from downloading to done or failed. Every ending,
 * good or bad, goes through VideoDownloadManager.finished. This task creates the target only by
 * renaming a completely read stream.
 */
package app.media.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** One file's download: it writes beside the target and moves the file in place when it is whole. */
public class DownloadTask implements Runnable {

    public static final int STATUS_DOWNLOADING = 2, STATUS_DONE = 3, STATUS_FAILED = 4;

    public static class Info {
        public final String url;
        public final String path;
        public volatile int status = STATUS_DOWNLOADING;

        Info(String url, String path) {
            this.url = url;
            this.path = path;
        }
    }

    public final Info info;
    public final Context context;

    public DownloadTask(Context context, String url, String path) {
        this.context = context;
        this.info = new Info(url, path);
    }

    @Override
    public void run() {
        File target = new File(info.path);
        File part = new File(info.path + ".part");
        target.getParentFile().mkdirs();
        try (InputStream in = new URL(info.url).openStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which stops the loop; each chunk is at
            // most 8192 bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // On any exception the partial file is removed and the target path is left untouched.
            part.delete();
            info.status = STATUS_FAILED;
            VideoDownloadManager.finished(this);
            return;
        }
        // A failed rename counts as a failed download too.
        info.status = part.renameTo(target) ? STATUS_DONE : STATUS_FAILED;
        VideoDownloadManager.finished(this);
    }
}
