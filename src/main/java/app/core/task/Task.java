/*
 * An abstract base carrying an immutable name; subclasses implement showToast.
 */
package app.core.task;

/** A named piece of work that shows a message to the user. */
public abstract class Task {

    public final String name;

    public Task(String name) {
        this.name = name;
    }

    public abstract void showToast();
}
