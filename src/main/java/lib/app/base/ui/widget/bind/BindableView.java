package lib.app.base.ui.widget.bind;

/** A view that a screen binds its data into. */
public interface BindableView {
}
