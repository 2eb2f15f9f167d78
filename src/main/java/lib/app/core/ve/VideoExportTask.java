/*
 * Runs the template export and reports back into the editor: both progress and the finish come
 * through the export listener and are posted to the activity's handler. There they update the
 * progress bar, the loading view and the editor's exportDone flag. The task reads templateData,
 * outputPath and mapId from the activity, so these must be set before run is called.
 */
package lib.app.core.ve;

import android.view.View;

import com.prisanex.xeffect.ve.VEProcessEffectResult;
import com.prisanex.xeffect.ve.VETemplateEditActivity;

import lib.app.core.ve.template.TemplateData;

/**
 * Writes the edited template's video to the editor's output path, showing its progress; when it
 * is done the result page plays it (at once, or when the user comes back to the editor).
 */
public class VideoExportTask implements Runnable {

    public final VETemplateEditActivity activity;

    public VideoExportTask(VETemplateEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.templateData.export(activity.outputPath, new TemplateData.ExportListener() {
            @Override
            public void onProgress(int percent) {
                // Posted rather than set directly, so the bar changes on the handler's thread
                // whatever thread reports progress.
                activity.handler.post(() -> activity.progressBar.setProgress(percent));
            }

            @Override
            public void onFinished(boolean success) {
                activity.handler.post(() -> {
                    activity.loadingView.setVisibility(View.GONE);
                    // A failed export only hides the loading view: exportDone stays false and no
                    // result page opens.
                    if (!success) {
                        return;
                    }
                    activity.exportDone = true;
                    if (!activity.stopped) {
                        VEProcessEffectResult.start(activity, activity.outputPath, activity.mapId);
                        activity.finish();
                    }
                });
            }
        });
    }
}
