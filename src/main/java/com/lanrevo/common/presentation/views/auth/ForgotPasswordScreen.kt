/*
 * Lets a user ask for a password-reset email and then shows whether the request worked. Content
 * gets ForgotPasswordViewModel through Voyager's getScreenModel and collects its state flow, so
 * each new ForgotPasswordState redraws the screen. While neither result flag is set, DetailsForm
 * is shown, and its button hands the typed email to sendResetEmail. Once the state reports success
 * or error, the form is replaced by MessageScreen. A back button stays on top in every case and
 * pops the navigator.
 */
package com.lanrevo.common.presentation.views.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBackIos
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Error
import androidx.compose.material.icons.rounded.MultilineChart
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.koin.getScreenModel
import cafe.adriel.voyager.navigator.LocalNavigator

import com.lanrevo.common.presentation.components.DefaultButton
import com.lanrevo.common.presentation.components.TextInput
import com.lanrevo.common.presentation.views.auth.state.ForgotPasswordState
import com.lanrevo.common.utils.Constants

class ForgotPasswordScreen : Screen {

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.current
        val viewModel: ForgotPasswordViewModel = getScreenModel()
        // With the by delegate, reading any state field here sets up a recomposition whenever the
        // view model emits a new state.
        val state by viewModel.state.collectAsState()

        Box(modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp, vertical = 40.dp),
            contentAlignment = Alignment.TopStart) {
            // Success is checked before error, so success wins if both flags are set. While
            // sending, neither flag changes the branch, so the form stays up and shows its
            // button's loading state.
            when {
                state.isSendEmailSuccess -> MessageScreen(true)
                state.isSendEmailError -> MessageScreen(false)
                else -> DetailsForm(state) {
                    viewModel.sendResetEmail(it)
                }
            }
            // This comes after the when block inside the Box, so it is drawn above whichever
            // content is shown, at the top-start corner. If there is no navigator, the safe call
            // makes the tap do nothing.
            IconButton(onClick = { navigator?.pop() }) {
                Icon(
                    imageVector = Icons.Rounded.ArrowBackIos,
                    contentDescription = "Back",
                    tint = MaterialTheme.colorScheme.onBackground
                )
            }
        }
    }

    // Send Reset Email form
    @Composable
    fun DetailsForm(
        state: ForgotPasswordState,
        callback: (String) -> Unit
    ) {
        // The email lives only in this composable's remembered state, not in the view model. It
        // lasts across recompositions but starts empty again once the form leaves composition.
        var email by remember { mutableStateOf("") }
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // App Logo
            Icon(
                imageVector = Icons.Rounded.MultilineChart,
                contentDescription = Constants.appName,
                modifier = Modifier.size(100.dp),
                tint = MaterialTheme.colorScheme.primary
            )

            // Title
            Text(
                text = "Forgot Password",
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 18.sp
            )

            // This spacer and the one at the end both have weight 1f, so they split the leftover
            // height equally. That centres the field and button in the space below the title.
            Spacer(modifier = Modifier.weight(1f))

            // Fields
            TextInput(
                modifier = Modifier.fillMaxWidth(),
                label = "Email",
                isError = state.isEmailInputError
            ) {
                // Each edit is stored as typed, with no check. Input errors come back from the
                // view model as isEmailInputError.
                email = it
            }

            // The button passes the current email to callback as it stands, even if empty.
            Spacer(modifier = Modifier.height(16.dp))

            // Send email button
            DefaultButton(
                modifier = Modifier.fillMaxWidth(),
                label = "Send Email",
                isLoading = state.isSendingEmail,
                onClick = {
                    callback(email)
                }
            )

            Spacer(modifier = Modifier.weight(1f))
        }
    }

    // Result message after sending the reset email
    @Composable
    fun MessageScreen(
        success: Boolean
    ) {
        // Fills the whole screen and centres a column that wraps its content height, so the icon,
        // title and message sit in the middle as one group.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Icon
                val icon = if (success) Icons.Rounded.CheckCircle else Icons.Rounded.Error
                val contentDescription = if (success) "Success" else "Error"
                // Success uses a fixed green, while failure uses the theme's error colour. The
                // title below repeats the same choice.
                val tint = if (success) Color.Green else MaterialTheme.colorScheme.error
                Icon(
                    imageVector = icon,
                    contentDescription = contentDescription,
                    modifier = Modifier.size(100.dp),
                    tint = tint
                )

                Spacer(modifier = Modifier.height(30.dp))

                val title = if (success) "Success!" else "Error!"
                val titleColor = if (success) Color.Green else MaterialTheme.colorScheme.error
                // Title
                Text(
                    text = title,
                    color = titleColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.height(10.dp))

                // Message
                val message = if (success) "The link to reset your password has\nbeen sent to your email" else "Something went wrong. Please contact Admin"
                // An alpha of 0.6 makes the message dimmer than the bold title above it.
                Text(
                    text = message,
                    modifier = Modifier.alpha(0.6f),
                    color = MaterialTheme.colorScheme.onBackground,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
