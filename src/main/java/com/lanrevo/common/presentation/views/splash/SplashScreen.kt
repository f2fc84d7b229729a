/*
 * Shows a centered app icon, then after a three-second pause routes the user. Without a saved
 * login it goes straight to LoginScreen; otherwise it asks SplashViewModel to refresh the session
 * and waits for its state. Two LaunchedEffects cooperate: the first starts the check, and the
 * second reacts to each new state by choosing HomeScreen or LoginScreen.
 */
package com.lanrevo.common.presentation.views.splash

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MultilineChart
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.koin.getScreenModel
import com.lanrevo.common.presentation.views.HomeScreen
import com.lanrevo.common.presentation.views.auth.LoginScreen
import com.lanrevo.common.utils.Constants
import com.lanrevo.common.utils.SessionManager
import kotlinx.coroutines.delay
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SplashScreen: Screen, KoinComponent {
    /**
     * Injected through Koin, which works here because the class implements KoinComponent.
     */
    private val sessionManager: SessionManager by inject()

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.current
        val viewModel = getScreenModel<SplashViewModel>()
        val state by viewModel.state.collectAsState()

        // Keyed on a constant, so the delay and login check run once when Content enters
        // composition, not on each recomposition.
        LaunchedEffect(true) {
            delay(3000L)

            if (sessionManager.isLoggedIn()) {
                viewModel.refreshSession()
            } else {
                // replace removes the splash from the stack so Back cannot return to it; with no
                // navigator, the ?. call does nothing.
                navigator?.replace(LoginScreen())
            }
        }

        LaunchedEffect(state) {
            // The default state has isRefreshingSession true, so this waits until the view model
            // clears it; for example, (false, true) leads to HomeScreen and (false, false) to
            // LoginScreen.
            if (state.isRefreshingSession) return@LaunchedEffect

            if (state.successfullyRefreshedSession) {
                navigator?.replace(HomeScreen())
            } else {
                navigator?.replace(LoginScreen())
            }
        }

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    imageVector = Icons.Rounded.MultilineChart,
                    contentDescription = Constants.appName,
                    modifier = Modifier.size(200.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
            }
        }
    }
}
