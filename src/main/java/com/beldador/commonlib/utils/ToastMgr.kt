/*
 * Shows a short toast on App.sContext, so it works only after App.onCreate has run.
 */
package com.beldador.commonlib.utils

import android.widget.Toast

import com.beldador.commonlib.app.App

/**
 * App-wide toast.
 */
object ToastMgr {

    fun show(text: String) {
        Toast.makeText(App.sContext, text, Toast.LENGTH_SHORT).show()
    }
}
