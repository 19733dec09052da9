package com.cyvitor.common

import android.app.Application
import android.content.Context

/**
 * The application class (named in the manifest). It keeps the application context where code
 * without an activity at hand (FASend, MoPubAdListener) can reach it.
 */
class LocalApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        appContext = applicationContext
    }

    companion object {
        private lateinit var instance: LocalApp

        var appContext: Context? = null

        /** Returns the LocalApp instance itself. */
        fun getContext(): Context {
            return instance
        }
    }
}
