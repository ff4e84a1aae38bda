package com.beldador.commonlib.module.http

import android.util.Log

import okhttp3.logging.HttpLoggingInterceptor

/**
 * Where OkHttp's request and response log goes.
 */
class HttpLogger : HttpLoggingInterceptor.Logger {

    override fun log(message: String) {
        Log.d("HttpLogger", message)
    }
}
