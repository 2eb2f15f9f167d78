/*
 * Lets an object animator drive FocusPicView's progress: get reads getProgress and set passes each
 * animated Float to setProgress. The view being animated is the animator's target; the constructor
 * keeps only the type and the name.
 */
package app.main.core.ui.effect.camera.property;

import android.util.Property;

import com.prisanex.xeffect.ui.effect.camera.widget.FocusPicView;

/** FocusPicView's scan progress as an animatable property. */
public class ProgressProperty extends Property<FocusPicView, Float> {

    public ProgressProperty(FocusPicView view, Class<Float> type, String name) {
        super(type, name);
    }

    @Override
    public Float get(FocusPicView view) {
        return view.getProgress();
    }

    @Override
    public void set(FocusPicView view, Float value) {
        view.setProgress(value);
    }
}
