/*
 * Closes the given activity both when a dialog button is pressed and when the dialog is cancelled,
 * so either way out of the dialog leaves the page.
 */
package com.beldador.smartpark.zxing.android

import android.app.Activity
import android.content.DialogInterface

/**
 * 相机打不开时提示框的按钮和取消：关闭扫码页。
 */
class FinishListener(private val activityToFinish: Activity) :
    DialogInterface.OnClickListener,
    DialogInterface.OnCancelListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Every button behaves the same; which button was pressed is ignored.
        activityToFinish.finish()
    }

    override fun onCancel(dialog: DialogInterface) {
        activityToFinish.finish()
    }
}
