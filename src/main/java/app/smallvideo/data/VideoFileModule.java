/*
 * Keeps one application context in a singleton made on first use. The static path helpers use
 * App's context instead and need no instance.
 */
package app.smallvideo.data;

import android.content.Context;

import com.syrovio.xeffect.App;

import java.io.File;

/** Where the small videos' files are kept on the device: one file a video link. */
public class VideoFileModule {

    private static VideoFileModule instance;

    public final Context context;

    private VideoFileModule(Context context) {
        this.context = context;
    }

    public static synchronized VideoFileModule getInstance(Context context) {
        if (instance == null) {
            instance = new VideoFileModule(context.getApplicationContext());
        }
        return instance;
    }

    public static String getFilePath(String videoUrl) {
        File dir = new File(App.getAppContext().getFilesDir(), "small_video");
        // The file name comes from the link's hashCode, which can be negative: a link hashing to
        // -42 maps to files/small_video/v-42.mp4.
        return new File(dir, "v" + videoUrl.hashCode() + ".mp4").getPath();
    }

    /** A file is there once its download finished (a download writes beside it first). */
    public static boolean isDownloaded(String videoUrl) {
        return new File(getFilePath(videoUrl)).isFile();
    }
}
