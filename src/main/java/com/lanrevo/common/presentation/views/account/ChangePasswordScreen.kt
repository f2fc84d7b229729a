/*
 * Shows a form for entering and confirming a new password, sends both values to
 * ChangePasswordViewModel when Change is pressed, and reacts once that model reports success.
 * DetailsForm keeps the typed text in local remembered state and reads error and loading flags
 * from the model's state flow. Content watches passwordChanged, shows two toasts and resets
 * navigation to the login screen. The model comes from Voyager's Koin screen-model lookup, and
 * PlatformUtils is injected lazily by Koin.
 */
package com.lanrevo.common.presentation.views.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.koin.getScreenModel
import cafe.adriel.voyager.navigator.LocalNavigator

import com.lanrevo.common.core.PlatformUtils
import com.lanrevo.common.presentation.components.DefaultButton
import com.lanrevo.common.presentation.components.PasswordInput
import com.lanrevo.common.presentation.components.Toolbar
import com.lanrevo.common.presentation.views.auth.LoginScreen

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ChangePasswordScreen: Screen, KoinComponent {

    private val platformUtils: PlatformUtils by inject()

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.current
        val screenModel: ChangePasswordViewModel = getScreenModel<ChangePasswordViewModel>()

        // The effect restarts whenever the passwordChanged value read during composition changes,
        // and the check inside does nothing while it is false.
        LaunchedEffect(screenModel.passwordChanged) {
            if (screenModel.passwordChanged) {
                platformUtils.showToast("Password updated")
                platformUtils.showToast("Please login to continue")
                // replaceAll clears the whole stack, so back navigation cannot return to this
                // screen after the change; with no navigator present the safe call skips
                // navigation.
                navigator?.replaceAll(LoginScreen())
            }
        }

        Scaffold(modifier = Modifier.fillMaxSize(), topBar = {
            Toolbar("Change Password", onBackPressed = { navigator?.pop() })
        }) { contentPadding ->
            Box(modifier = Modifier.fillMaxSize().padding(contentPadding)) {
                DetailsForm(screenModel)
            }
        }
    }

    @Composable
    fun DetailsForm(screenModel: ChangePasswordViewModel) {
        val state by screenModel.state.collectAsState()

        // The typed values live only in this composable and reach the model only when Change is
        // pressed, so the error flags shown reflect what the model has computed, not each
        // keystroke.
        var password by remember { mutableStateOf("") }
        var confirmPassword by remember { mutableStateOf("") }

        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            PasswordInput(
                modifier = Modifier.fillMaxWidth(),
                label = "New Password",
                isError = state.isPasswordInputError,
                errorMessage = "Please provide valid password",
                onInputChanged = { password = it }
            )

            Spacer(modifier = Modifier.height(16.dp))

            PasswordInput(
                modifier = Modifier.fillMaxWidth(),
                label = "Confirm Password",
                isError = state.isPasswordMatchError,
                errorMessage = "Password do not match",
                onInputChanged = { confirmPassword = it }
            )

            // Weight in a Column takes the height left over by the other children, which pushes
            // the button toward the bottom of the screen.
            Spacer(Modifier.weight(1f))

            DefaultButton(
                modifier = Modifier.fillMaxWidth(),
                label = "Change",
                isLoading = state.isChangingPassword,
                onClick = { screenModel.changePassword(password, confirmPassword) }
            )

            Spacer(modifier = Modifier.height(16.dp))
        }
    }

}
