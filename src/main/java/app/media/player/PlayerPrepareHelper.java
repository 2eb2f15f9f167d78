/*
 * Runs the step a small video page takes when its player is prepared, which is only fading out the
 * cover through the callback.
 */
package app.media.player;

import app.smallvideo.detail.VideoViewCallback;

/** What a small video's page does once its video is set up to play. */
public final class PlayerPrepareHelper {

    private PlayerPrepareHelper() {
    }

    /** The video plays in the cover's place: the cover fades out. */
    public static void prepare(VideoViewCallback callback) {
        callback.fadeOutCover();
    }
}
