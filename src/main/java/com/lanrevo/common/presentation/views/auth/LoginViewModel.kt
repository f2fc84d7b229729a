/*
 * Runs sign-in as a chain of coroutines, each step launching the next in coroutineScope. login
 * checks the input and authenticates, fetchUserProfile saves the user and marks the session logged
 * in, and fetchAppConfig saves the configs and sets isLoggedIn. LoginScreenState carries the
 * progress and error flags. A failed profile fetch signs the user out and shows a login error.
 */
package com.lanrevo.common.presentation.views.auth

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.coroutineScope

import com.lanrevo.common.data.repositories.AuthRepository
import com.lanrevo.common.data.repositories.ConfigRepository
import com.lanrevo.common.data.repositories.UserRepository
import com.lanrevo.common.presentation.views.auth.state.LoginScreenState
import com.lanrevo.common.utils.SessionManager
import com.lanrevo.common.utils.isValidEmail

import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LoginViewModel(
    private val authRepository: AuthRepository,
    private val userRepository: UserRepository,
    private val configRepository: ConfigRepository,
    private val sessionManager: SessionManager,
): StateScreenModel<LoginScreenState>(LoginScreenState()) {

    /**
     * Compose state kept apart from LoginScreenState; it becomes true only at the end of
     * fetchAppConfig.
     */
    var isLoggedIn by mutableStateOf(false)

    fun login(email: String, password: String) = coroutineScope.launch {
        when {
            // Email is checked first, so with an empty email and an empty password only
            // isEmailInputError is set, and isPasswordInputError keeps its earlier value.
            email.isEmpty() || !email.isValidEmail() -> {
                mutableState.update { it.copy(isLoggingIn = false, isLoginError = false, isEmailInputError = true) }
            }
            password.isEmpty() -> {
                mutableState.update { it.copy(isLoggingIn = false, isLoginError = false, isEmailInputError = false, isPasswordInputError = true) }
            }
            else -> {
                // All error flags are cleared before the repository call, so a retry starts from a
                // clean state.
                mutableState.update { it.copy(isLoggingIn = true, isLoginError = false, isEmailInputError = false, isPasswordInputError = false) }

                val result = authRepository.login(email, password)
                if (result.isSuccess) {
                    // isLoggingIn stays true through the profile and config steps and is cleared
                    // only in fetchAppConfig or logout.
                    fetchUserProfile(email)
                } else {
                    mutableState.update { it.copy(isLoggingIn = false, isLoginError = true) }
                }
            }
        }
    }

    private fun fetchUserProfile(email: String) = coroutineScope.launch {
        val result = userRepository.fetchUser(email = email)
        if (result.isSuccess) {
            sessionManager.saveUser(user = result.getOrThrow())
            sessionManager.setLoggedIn()
            fetchAppConfig()
        } else {
            logout()
        }
    }

    private fun fetchAppConfig() = coroutineScope.launch {
        val result = configRepository.fetchAppConfig()
        if (result.isSuccess) {
            val appConfig = result.getOrNull().orEmpty()
            sessionManager.saveAppConfigs(appConfig)
        }

        // Runs whether or not the config fetch succeeded, so a config failure still finishes the
        // login.
        mutableState.update { it.copy(isLoggingIn = false) }
        isLoggedIn = true
    }

    /**
     * Reached only after authentication has succeeded but the profile fetch failed; it ends the
     * session and shows the same error as bad credentials.
     */
    private fun logout() = coroutineScope.launch {
        authRepository.logout()
        mutableState.update { it.copy(isLoggingIn = false, isLoginError = true) }
    }
}
