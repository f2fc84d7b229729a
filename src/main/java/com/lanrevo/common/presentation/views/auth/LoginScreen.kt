/*
 * Shows a sign-in form as a Voyager screen and passes the entered credentials to LoginViewModel.
 * The typed email and password live in local remembered state that the input callbacks update,
 * while the error and loading flags come from the model's state flow. Pressing Sign In calls login
 * with the current text, and an effect watching the model's isLoggedIn moves to HomeScreen once it
 * turns true. The forgot-password link opens its screen on top of this one.
 */
package com.lanrevo.common.presentation.views.auth

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MultilineChart
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.koin.getScreenModel
import cafe.adriel.voyager.navigator.LocalNavigator

import com.lanrevo.common.presentation.components.DefaultButton
import com.lanrevo.common.presentation.components.DefaultTextButton
import com.lanrevo.common.presentation.components.PasswordInput
import com.lanrevo.common.presentation.components.TextInput
import com.lanrevo.common.presentation.views.HomeScreen
import com.lanrevo.common.utils.Constants

class LoginScreen : Screen {

    @Composable
    override fun Content() {
        // Voyager keeps the screen model for as long as this screen is on the navigator, so its
        // state survives recomposition.
        val screenModel = getScreenModel<LoginViewModel>()
        // The navigator is null when there is no Navigator above this screen; every navigation
        // call uses ?., so it then does nothing.
        val navigator = LocalNavigator.current
        // collectAsState recomposes the form each time the model emits a new state, which updates
        // the error flags, the error text and the button's loading state.
        val state by screenModel.state.collectAsState()

        // Only the input callbacks write these, and only the Sign In click reads them; nothing
        // here passes them back into the fields.
        var email by remember { mutableStateOf("") }
        var password by remember { mutableStateOf("") }

        // The effect is keyed on the current isLoggedIn value, so it reruns only when a
        // recomposition sees that result change. It checks again inside, so a false key never
        // navigates. replaceAll clears the back stack, so Back cannot return here after signing
        // in.
        LaunchedEffect(screenModel.isLoggedIn){
            if (screenModel.isLoggedIn) {
                navigator?.replaceAll(HomeScreen())
            }
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp, vertical = 40.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                imageVector = Icons.Rounded.MultilineChart,
                contentDescription = Constants.appName,
                modifier = Modifier.size(100.dp),
                tint = MaterialTheme.colorScheme.primary
            )

            Text(
                text = "Sign In",
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 18.sp
            )

            // This spacer and the one at the bottom both have weight 1f, so they split the
            // leftover height equally and centre the form between the header and the bottom edge.
            Spacer(modifier = Modifier.weight(1f))

            TextInput(
                modifier = Modifier.fillMaxWidth(),
                label = "Email",
                isError = state.isEmailInputError,
                onInputChanged = {
                    email = it
                }
            )

            Spacer(modifier = Modifier.height(16.dp))

            PasswordInput(
                modifier = Modifier.fillMaxWidth(),
                isError = state.isPasswordInputError,
                onInputChanged = {
                    password = it
                },
            )

            Spacer(modifier = Modifier.height(16.dp))

            DefaultButton(
                Modifier.fillMaxWidth(),
                label = "Sign In",
                isLoading = state.isLoggingIn,
                onClick = {
                    screenModel.login(email, password)
                }
            )

            Spacer(modifier = Modifier.height(5.dp))

            // The message is only composed while the flag is true, so the link below moves down
            // when it appears.
            if (state.isLoginError) {
                Text(
                    text = "Incorrect Email or Password",
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(vertical = 5.dp),
                    color = MaterialTheme.colorScheme.error
                )
            }

            DefaultTextButton(
                Modifier.align(Alignment.End),
                label = "Forgot Password?",
                onClick = {
                    navigator?.push(ForgotPasswordScreen())
                }
            )

            Spacer(modifier = Modifier.weight(1f))
        }
    }
}
