package app.toast;

import android.content.Context;
import android.widget.Toast;
import app.core.task.Task;

/** Presenting a floating toast message on the screen. */
public final class ToastTask extends Task {

    public final Context context;
    public final String message;

    public ToastTask(String name, Context context, String message) {
        super(name);
        this.context = context;
        this.message = message;
    }

    @Override public void showToast() {
        // Any Throwable is swallowed, so a toast that cannot be shown never propagates out of
        // showToast.
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
            // Failed to show a Toast.
        }
    }
}
