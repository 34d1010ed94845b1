/*
 * Application subclass whose onCreate adds nothing beyond the superclass call.
 */
package com.elrelix.image.aiface

import android.app.Application

class App : Application() {

    override fun onCreate() {
        super.onCreate()
    }
}
