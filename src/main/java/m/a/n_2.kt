package m.a

/** A Retrofit call (the request the store api returns before it is run). */
typealias n_2<T> = retrofit2.Call<T>
