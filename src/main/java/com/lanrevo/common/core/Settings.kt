/*
 * Creates the library's key-value Settings, backed by Android SharedPreferences.
 */
package com.lanrevo.common.core

import android.content.Context
import com.russhwolf.settings.SharedPreferencesSettings

class Settings(private val context: Context) {
    fun createSettings(): com.russhwolf.settings.Settings {
        // Every call opens the same private preferences file named "investus", so all returned
        // instances share stored values.
        val sharedPreferences = context.getSharedPreferences("investus", Context.MODE_PRIVATE)
        return SharedPreferencesSettings(sharedPreferences)
    }
}
