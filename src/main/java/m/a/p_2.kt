package m.a

import io.reactivex.ObservableOnSubscribe

/** RxJava's ObservableOnSubscribe under its shrunk name: the job an n_2 runs, reporting to its emitter. */
interface p_2<T : Any> : ObservableOnSubscribe<T>
