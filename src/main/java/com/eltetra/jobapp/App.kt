package com.eltetra.jobapp

import android.app.Application

/**
 * jobapp's Application: when jobapp runs, this is the app (the screens read their preferences through [instance]).
 */
class App : Application() {

    companion object {
        lateinit var instance: App
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }
}
