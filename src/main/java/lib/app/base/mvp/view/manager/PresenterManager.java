/*
 * One shared registry that maps each activity's identity hash to its presenter.
 */
package lib.app.base.mvp.view.manager;

import java.util.HashMap;
import java.util.Map;

import app.base.BasePresenter;
import com.garnobex.incall.framework.view.activity.BaseActivity;

/** The presenters of the screens that are showing, under each screen's key. */
public class PresenterManager {

    private static final PresenterManager INSTANCE = new PresenterManager();

    public final Map<Integer, BasePresenter> entries = new HashMap<>();

    public static PresenterManager getInstance() {
        return INSTANCE;
    }

    public int getKey(BaseActivity activity) {
        // identityHashCode ignores any equals or hashCode override, but two distinct activities
        // can share a code, and the later one then replaces the earlier entry.
        return System.identityHashCode(activity);
    }

    public void register(BaseActivity activity) {
        // Activities without a presenter are not recorded.
        if (activity.presenter != null) {
            entries.put(getKey(activity), activity.presenter);
        }
    }
}
