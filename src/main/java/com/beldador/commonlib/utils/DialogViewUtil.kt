/*
 * Wraps one Dialog and the view inflated into it, with builder-style setters that each return the
 * same instance. setDialogView must come first, because every view method reads mView, which is
 * unset until then. Gravity, touch-outside and the dismiss listener act on the dialog itself and
 * can be set in any order before show().
 */
package com.beldador.commonlib.utils

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

/**
 * 自定义布局的弹框，链式调用：setDialogView 先载入布局，其余方法都作用于这个布局，最后 show()。
 */
class DialogViewUtil(context: Context) {

    private val mDialog = Dialog(context)
    private lateinit var mView: View

    init {
        // This runs in init so it comes before setContentView, which the platform requires for
        // window features.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    fun setDialogView(layout: Int): DialogViewUtil {
        mView = LayoutInflater.from(mDialog.context).inflate(layout, null)
        mDialog.setContentView(mView)
        mDialog.window?.run {
            // 布局自己画背景，窗口透明并占满宽度
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return this
    }

    /**
     * 把载入的布局交给 listener，用来给子控件设置监听等
     */
    fun getDialogView(listener: onDialogViewListener): DialogViewUtil {
        listener.OnDialogViewListener(mView)
        return this
    }

    fun setTextById(id: Int, text: String): DialogViewUtil {
        // An id that is not in the inflated layout makes findViewById return null, and this line
        // then throws.
        mView.findViewById<TextView>(id).text = text
        return this
    }

    /**
     * 点击该控件关闭弹框
     */
    fun setDismissOnClickListenerById(id: Int): DialogViewUtil {
        // Setting a listener on the same id again replaces the earlier one.
        mView.findViewById<View>(id).setOnClickListener { mDialog.dismiss() }
        return this
    }

    /**
     * 点击该控件先关闭弹框，再回调 listener
     */
    fun setDismissOnClickListenerById(id: Int, listener: onDialogViewListener): DialogViewUtil {
        mView.findViewById<View>(id).setOnClickListener {
            mDialog.dismiss()
            // The listener receives the clicked child view, not the root of the dialog layout.
            listener.OnDialogViewListener(it)
        }
        return this
    }

    fun setNotCanceledOnTouchOutside(): DialogViewUtil {
        mDialog.setCanceledOnTouchOutside(false)
        return this
    }

    fun setGravity(gravity: Int): DialogViewUtil {
        // If the dialog has no window, this call is silently skipped.
        mDialog.window?.setGravity(gravity)
        return this
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener): DialogViewUtil {
        mDialog.setOnDismissListener(listener)
        return this
    }

    fun show() {
        mDialog.show()
    }

    fun interface onDialogViewListener {
        fun OnDialogViewListener(view: View)
    }
}
