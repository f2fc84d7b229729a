/*
 * Logs the user out from the account screen. logout calls the repository in the screen model's
 * scope and reports the outcome through two observable Compose flags.
 */
package com.lanrevo.common.presentation.views.account

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.coroutineScope

import com.lanrevo.common.data.repositories.AuthRepository
import com.lanrevo.common.utils.SessionManager

import kotlinx.coroutines.launch

class AccountViewModel(
    private val authRepository: AuthRepository,
    private val sessionManager: SessionManager
) : ScreenModel {

    var isLoggedOut by mutableStateOf(false)

    var isLogoutError by mutableStateOf(false)

    fun logout() = coroutineScope.launch {
        // Both flags are reset first, so a retry does not show the previous attempt's outcome.
        isLoggedOut = false
        isLogoutError = false

        authRepository.logout()
            .onSuccess {
                // The session is cleared only on success.
                sessionManager.clear()
                isLoggedOut = true
            }
            .onFailure { isLogoutError = true }
    }

}
