/*
 * Sets the Compose content of the launcher activity. A Koin context wraps the Material theme, and
 * inside it a Voyager navigator starts at the splash screen, so every screen can inject
 * dependencies and navigate.
 */
package com.lanrevo.common

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import cafe.adriel.voyager.navigator.Navigator
import com.lanrevo.common.presentation.views.splash.SplashScreen
import org.koin.compose.KoinContext

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            KoinContext {
                MaterialTheme {
                    Navigator(SplashScreen())
                }
            }
        }
    }
}
