/*
 * Checks how BaseObserver handles a BaseResultBean by its code. The Recorder subclass captures
 * what reaches doOnNext and doOnNoData. One test feeds a 401 answer twice and watches both the
 * stored token and the RxBus events. The other feeds a 200 answer and then a 500 answer.
 */
package com.beldador.commonlib.module.base

import com.beldador.commonlib.app.App
import com.beldador.commonlib.bean.RxSubinfo
import com.beldador.commonlib.utils.RxBus
import com.beldador.commonlib.utils.SPUtil

import io.reactivex.functions.Consumer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseObserverTest {

    /**
     * Keeps the last payload handed to doOnNext and a flag for doOnNoData, so the assertions can
     * tell which branch the observer took.
     */
    private class Recorder : BaseObserver<String>() {
        var data: String? = null
        var noData = false
        override fun doOnNext(data: String?, code: String, msg: String) {
            this.data = data
        }

        override fun doOnNoData() {
            noData = true
        }
    }

    @Test
    fun unauthorisedClearsTheTokenAndPostsLogout() {
        // A token is stored first, so the test can see the 401 handling empty it.
        SPUtil.put(App.sContext, "token", "abc")
        val events = ArrayList<Int>()
        // Subscribes before any answer is fed, so every RxSubinfo posted on the bus is collected.
        // It is disposed before the assertions.
        val subscription = RxBus.get().subscribe(RxSubinfo::class.java, Consumer { events.add(it.type) })
        val observer = Recorder()
        // The same 401 answer is passed twice. The expected event list has a single entry, so a
        // repeated unauthorised answer must post only once.
        observer.onNext(BaseResultBean("401", "登录超时", null))
        observer.onNext(BaseResultBean("401", "登录超时", null))
        subscription.dispose()
        assertEquals("", SPUtil.getString(App.sContext, "token"))
        // Exactly one event of type 14 must arrive after the two 401 answers.
        assertEquals(listOf(14), events)
    }

    @Test
    fun successReachesDoOnNextAndRefusalDoOnNoData() {
        val observer = Recorder()
        observer.onNext(BaseResultBean("200", "", "hello"))
        assertEquals("hello", observer.data)
        // A non-200 code with null data is expected to end in doOnNoData.
        observer.onNext(BaseResultBean("500", "参数错误", null))
        assertTrue(observer.noData)
    }
}
