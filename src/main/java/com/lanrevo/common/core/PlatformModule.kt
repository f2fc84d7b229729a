/*
 * Registers Koin singletons for key-value settings and platform utilities, and both get their
 * Context dependency through get().
 */
package com.lanrevo.common.core

import org.koin.core.module.Module
import org.koin.dsl.module

val platformModule = module {
    // Settings here is this package's wrapper class, and its createSettings result is bound to the
    // library Settings type.
    single<com.russhwolf.settings.Settings> { Settings(get()).createSettings() }
    single { PlatformUtils(get()) }
}

@JvmName("providePlatformModule")
fun getPlatformModule(): Module = platformModule
