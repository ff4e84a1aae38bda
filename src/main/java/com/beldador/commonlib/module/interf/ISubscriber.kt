package com.beldador.commonlib.module.interf

import io.reactivex.disposables.Disposable

/**
 * What BaseObserver hands on: the unwrapped data, a refusal, a transport error.
 */
interface ISubscriber<T> {

    fun doOnSub(d: Disposable)

    fun doOnNext(data: T?, code: String, msg: String)

    fun doOnNoData()

    fun doOnError(msg: String)

    fun doOnCompleted()
}
