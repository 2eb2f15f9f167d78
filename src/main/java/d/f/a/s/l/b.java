package d.f.a.s.l;

import com.bumptech.glide.request.transition.Transition;

/** Glide's Transition under its shrunk name. */
public interface b extends Transition<Object> {
}
