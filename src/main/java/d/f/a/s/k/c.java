package d.f.a.s.k;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import d.f.a.s.l.b;

/**
 * Glide's CustomTarget (of a bitmap) under its shrunk name: a(resource, transition) hears the
 * loaded image, c(placeholder) a cleared load.
 */
public abstract class c extends CustomTarget<Bitmap> {

    public c(int width, int height) {
        super(width, height);
    }

    public abstract void a(@NonNull Object resource, @Nullable b transition);

    public abstract void c(@Nullable Drawable placeholder);

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        a(resource, transition instanceof b ? (b) transition : null);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        c(placeholder);
    }
}
