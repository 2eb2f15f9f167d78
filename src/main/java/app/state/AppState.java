/*
 * Holds one process-wide activation flag in an eagerly made singleton; volatile makes a write on
 * one thread visible to reads on any other.
 */
package app.state;

/** Process-wide state of the app: whether this install has been counted as activated. */
public class AppState {
    private static final AppState instance = new AppState();
    private volatile boolean activated;

    public static AppState getInstance() {
        return instance;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }
}
