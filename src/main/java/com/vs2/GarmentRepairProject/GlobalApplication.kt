/*
 * Exposes the application Context statically: init records the instance when Android constructs
 * the Application, and applicationContext() throws if called before that.
 */
package com.vs2.GarmentRepairProject

import android.app.Application
import android.content.Context

class GlobalApplication: Application() {
    override fun onCreate() {
        super.onCreate()
        applicationContext()
    }

    companion object {
        private var instance: GlobalApplication? = null

        fun applicationContext(): Context {
            return instance!!.applicationContext
        }
    }

    init {
        instance = this
    }
}
