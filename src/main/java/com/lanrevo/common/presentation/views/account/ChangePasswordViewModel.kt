/*
 * Checks and submits a new password for the account. The input checks run first and return early,
 * writing only error flags into the StateScreenModel state. Valid input marks the state as
 * changing, calls the repository, then clears the loading flag whatever the outcome. Success also
 * clears the session and raises passwordChanged, which is held outside the state object.
 */
package com.lanrevo.common.presentation.views.account

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.coroutineScope

import com.lanrevo.common.data.repositories.AuthRepository
import com.lanrevo.common.presentation.views.account.state.ChangePasswordState
import com.lanrevo.common.utils.SessionManager

import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ChangePasswordViewModel(
    private val authRepository: AuthRepository,
    private val sessionManager: SessionManager
) : StateScreenModel<ChangePasswordState>(ChangePasswordState()) {

    var passwordChanged by mutableStateOf(false)

    fun changePassword(newPassword: String, confirmPassword: String) = coroutineScope.launch {
        if (newPassword.isEmpty()) {
            mutableState.update { it.copy(isPasswordInputError = true) }
            return@launch
        }

        // This check is reached only with non-empty input, so the empty-input error is cleared
        // here. For example, "abc" against "abd" stops with the mismatch flag set.
        if (newPassword != confirmPassword) {
            mutableState.update {
                it.copy(isPasswordInputError = false, isPasswordMatchError = true)
            }
            return@launch
        }

        // All error flags are cleared before the request, so an earlier error stops showing while
        // loading.
        mutableState.update {
            it.copy(
                isChangingPassword = true,
                isPasswordInputError = false,
                isPasswordMatchError = false,
                isChangePasswordError = false
            )
        }

        val result = authRepository.changePassword(newPassword)
        result.onSuccess {
            sessionManager.clear()

            mutableState.update {
                it.copy(isChangingPassword = false)
            }
            passwordChanged = true
        }.onFailure {
            // isChangingPassword is reset on failure too, ending the loading state.
            mutableState.update {
                it.copy(isChangingPassword = false, isChangePasswordError = true)
            }
        }
    }

}
