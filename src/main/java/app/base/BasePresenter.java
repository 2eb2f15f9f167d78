/*
 * A generic presenter base: the constructor stores one object as both activity and view, and start
 * and destroy simply forward to the subclass's onStart and onDestroy.
 */
package app.base;

/**
 * A screen's presenter: it holds the screen it works for (as activity and as view) and hears the
 * screen's start and end.
 */
public abstract class BasePresenter<V> {

    public V activity;
    public V view;

    public BasePresenter(V activity) {
        this.activity = activity;
        this.view = activity;
    }

    public void start() {
        onStart();
    }

    public void destroy() {
        onDestroy();
    }

    public abstract void onStart();

    public abstract void onDestroy();
}
