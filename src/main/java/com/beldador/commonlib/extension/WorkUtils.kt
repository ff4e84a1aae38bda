package com.beldador.commonlib.extension

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View

import com.blankj.utilcode.util.TimeUtils
import com.beldador.commonlib.utils.ForbidClickListener
import com.beldador.commonlib.utils.ToastMgr

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 常用的一些工具类的扩展函数
 */

/**
 * 以当前对象的类名为 Tag 进行输出日志，在Logcat日志下进行查看
 */
fun Any.log(msg: String) {
    // Every message goes out at error level, tagged with the receiver's runtime class simple name.
    Log.e(this::class.java.simpleName, msg)
}

/**
 * 根据传进来的boolean值来判断是否是显示隐藏状态
 */
fun View.isShow(boolean: Boolean) {
    // False uses GONE, which frees the layout space, unlike setInShow's INVISIBLE.
    if (boolean) visibility = View.VISIBLE else visibility = View.GONE
}

/**
 * 设置INVISIBLE隐藏，占用空间
 */
fun View.setInShow() {
    visibility = View.INVISIBLE
}
/**
 * 获取控制是否显示的状态
 */
fun View.getIsShow(): Boolean {
    // Returns false for both INVISIBLE and GONE.
    return visibility == View.VISIBLE
}

/**
 * 打开拨号界面
 */
fun Context.dial(phonenum: String) {
    val intent = Intent()
    // ACTION_DIAL only fills the number into the dialer and does not place the call.
    intent.action = Intent.ACTION_DIAL
    intent.data = Uri.parse("tel:$phonenum")
    startActivity(intent)
}

/**
 * Toast扩展函数
 */
fun String.toast() {
    ToastMgr.show(this)
}

/**
 * 字符串遮挡处理
 */
fun String.replaceAsterisk(str: String, start: Int, end: Int): String {
    // Replaces the range start (inclusive) to end (exclusive);
    // "13812345678".replaceAsterisk("****", 3, 7) gives "138****5678". Out-of-range indices throw.
    return substring(0, start) + str + substring(end, this.length)
}

/**
 * 将得到的金额数值转化为金额类型
 */
fun String.Rmb(): String {
    // Two decimals, then a zero check: "3.5" gives "¥3.50", and "0.001" formats to "0.00", which
    // becomes "¥0".
    return "¥" + DecimalFormat("#0.00").let {
        if (it.format(toDouble()).equals("0.00")) {
            "0"
        } else {
            it.let {
                it.format(toDouble())
            }
        }
    }
}

/**
 * 日期的处理
 */
fun String.formatTimeString(): String {
    // Parses with the pattern "yyyy-MM-dd HH:mm:ss" and reformats with "yyyy-MM-dd", dropping the
    // time part.
    return TimeUtils.date2String(TimeUtils.string2Date(this, SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())),
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
}

/**
 * 处理保留两位小数的问题
 */
fun String.Scale(): String {
    // Same rule as Rmb without the symbol: "7" gives "7.00", and "0.004" gives "0".
    return DecimalFormat("#0.00").let {
        if (it.format(toDouble()).equals("0.00")) {
            "0"
        } else {
            it.let {
                it.format(toDouble())
            }
        }
    }
}

/**
 * 点击事件的异步处理
 */
inline fun View.onMClick(
        context: CoroutineContext = Dispatchers.Main,
        crossinline handler: suspend CoroutineScope.(v : View?)-> Unit
){
    // The handler starts only when the ForbidClickListener base calls forbidClick.
    this.setOnClickListener(object : ForbidClickListener(){
        override fun forbidClick(v: View?){
            // GlobalScope ties the coroutine to no view or screen lifecycle. The default Main
            // context lets the handler update views.
            GlobalScope.launch(context) {
                handler(v)
            }
        }
    })
}
