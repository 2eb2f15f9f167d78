/*
 * A subject receives every posted event, and each subscriber sees only the events of the class it
 * asked for. Delayed posts go through a main-thread timer, and getDefault and getInstance return
 * one shared bus.
 */
package com.nordelor.base.bus

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observer
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit

/**
 * An RxJava event bus: post() hands an event to every subscriber of its class. getDefault() and
 * getInstance() are the shared app-wide bus; a new EventBus() is a private one.
 */
class EventBus {

    /**
     * Serialized, so posts from several threads reach subscribers one at a time. A PublishSubject
     * gives a subscriber only the events posted after it subscribed; nothing is replayed.
     */
    val subject: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) {
        subject.onNext(event)
    }

    /** Posts [event] on the main thread after [delayMillis]. */
    fun postDelay(event: Any, delayMillis: Long) {
        Observable.timer(delayMillis, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe { post(event) }
    }

    fun postDelayed(event: Any, delayMillis: Long) = postDelay(event, delayMillis)

    /**
     * ofType passes every instance of eventClass, so subscribing to a supertype also delivers its
     * subclasses' events.
     */
    fun <T> toObservable(eventClass: Class<T>): BusObservable<T> = BusObservable(subject.ofType(eventClass))

    fun <T> observe(eventClass: Class<T>): BusObservable<T> = toObservable(eventClass)

    /** The bus itself, to post on with onNext. */
    val bus: Subject<Any> get() = subject

    fun hasObservers(): Boolean = subject.hasObservers()

    /** The events of one class. */
    class BusObservable<T>(private val source: Observable<T>) : Observable<T>() {

        // Each subscriber goes straight to the filtered source; the wrapper adds no behaviour.
        override fun subscribeActual(observer: Observer<in T>) {
            source.subscribe(observer)
        }
    }

    companion object {
        /**
         * Created when the companion loads. getDefault and getInstance both return this same
         * instance.
         */
        private val default = EventBus()

        @JvmStatic
        fun getDefault(): EventBus = default

        @JvmStatic
        fun getInstance(): EventBus = default
    }
}
