/*
 * Starts Koin once when the process starts, with the application context and the common modules,
 * so screens and view models can resolve their dependencies.
 */
package com.lanrevo.common

import android.app.Application
import com.lanrevo.common.di.getCommonModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class InvestusApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@InvestusApplication)
            modules(getCommonModules())
        }
    }
}
