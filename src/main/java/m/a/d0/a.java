package m.a.d0;

import io.reactivex.Scheduler;

/** RxJava 2's Schedulers under its shrunk name: c is its io scheduler. */
public final class a {

    public static final Scheduler c = io.reactivex.schedulers.Schedulers.io();

    /** RxJava 2's Schedulers under its shrunk package. */
    public static final class Schedulers {
        public static Scheduler computation() {
            return io.reactivex.schedulers.Schedulers.computation();
        }
    }
}
