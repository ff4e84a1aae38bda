package com.beldador.commonlib.app

import android.app.Application
import android.content.Context

/**
 * The application: holds the process-wide context that the network layer and the helpers use.
 */
class App : Application() {

    companion object {
        lateinit var sContext: Context
        lateinit var sApplication: Application
    }

    override fun onCreate() {
        super.onCreate()
        sContext = applicationContext
        sApplication = this
    }
}
