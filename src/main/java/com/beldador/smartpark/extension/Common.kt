/*
 * Small view and text helpers: HTML-to-plain-text conversion, a text watcher that forwards the
 * final text, substring replacement, an Rx countdown for a verification-code button, and setting
 * one compound drawable. Each function works alone and keeps no shared state.
 */
package com.beldador.smartpark.extension

import android.content.Context
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

/**
 * 将 HTML 文本转换为纯文本字符串
 */
fun Context.setHtmlText(string: String): String {
    // Flag 0 uses legacy parsing; tags are dropped and only the text is returned. The receiver
    // context is not used.
    return Html.fromHtml(string, 0).toString()
}

/**
 * TextWatcher扩展函数
 */
fun EditText.setTextChangedListener(onTextChangedListener: OnTextChangedListener) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Only afterTextChanged forwards, once per edit; a null Editable would arrive as the
            // string null.
            onTextChangedListener.onTextChangedListener(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    })
}

/**
 * 替换String指定位置的字符
 */
fun setReplaceIndex(string: String, rstring: String, sIndex: Int, eIndex: Int) = run {
    // Keeps characters before sIndex, inserts rstring, then keeps everything from eIndex on;
    // ("abcdef", "XY", 1, 3) gives "aXYdef". Indices out of range throw.
    StringBuilder().append(string.substring(0, sIndex)).append(rstring).append(string.subSequence(eIndex, string.length)).toString()
}

fun TextView.countDown(count: Long = 60L): Disposable {
    this.isEnabled = false
    // Ticks once a second and stops after count ticks; the map makes a count of 60 show 59s first
    // and 0s last. A count of 0 completes at once. Only completion re-enables the view, so
    // disposing the result early leaves it disabled.
    return Observable.interval(1, TimeUnit.SECONDS)
            .take(count)
            .map {
                count - it - 1
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                    onNext = {
                        this.text = it.toString() + "s"
                    },
                    onComplete = {
                        this.isEnabled = true
                        this.text = "获取验证码"
                    }
            )
}

fun TextView.setDrawableIcon(type: TextViewDrawable, res: Int) {
    // Each branch sets one side and clears the other three compound drawables.
    val drawable = this.resources.getDrawable(res)
    when (type) {
        TextViewDrawable.LEFT -> {
            this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
        TextViewDrawable.RIGHT -> {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        }
        TextViewDrawable.TOP -> {
            this.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
        }
        TextViewDrawable.BOTTOM -> {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)
        }
    }
}
