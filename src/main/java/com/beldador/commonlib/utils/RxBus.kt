/*
 * One process-wide serialized PublishSubject. post pushes an event, and subscribe filters events
 * by class with ofType.
 */
package com.beldador.commonlib.utils

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * Event bus: what is posted reaches every subscriber of its class.
 */
class RxBus private constructor() {

    /**
     * Serialized so that posts from several threads are delivered one at a time. Subscribers miss
     * anything posted before they subscribed.
     */
    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) {
        bus.onNext(event)
    }

    fun <T> subscribe(eventType: Class<T>, consumer: Consumer<in T>): Disposable {
        return bus.ofType(eventType).subscribe(consumer)
    }

    companion object {
        private val INSTANCE = RxBus()

        fun get(): RxBus = INSTANCE
    }
}
