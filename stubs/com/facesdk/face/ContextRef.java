// Part of the face SDK stand-in (see FaceSdk.kt): the recognizers' weak hold on their context.
package com.facesdk.face;

import android.content.Context;
import java.lang.ref.WeakReference;

public class ContextRef {
    private final WeakReference<Context> ref;

    public ContextRef(Context context) {
        ref = new WeakReference<>(context);
    }

    public Context get() {
        return ref.get();
    }
}
