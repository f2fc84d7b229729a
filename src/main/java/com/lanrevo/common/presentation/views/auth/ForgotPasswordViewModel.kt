/*
 * Checks an email address and asks the auth repository to send a password reset. Progress and
 * outcome are published as ForgotPasswordState updates. Each call launches on the screen model's
 * coroutine scope and returns that Job.
 */
package com.lanrevo.common.presentation.views.auth

import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.coroutineScope
import com.lanrevo.common.data.repositories.AuthRepository
import com.lanrevo.common.presentation.views.auth.state.ForgotPasswordState
import com.lanrevo.common.utils.isValidEmail
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ForgotPasswordViewModel(
    private val authRepository: AuthRepository
) : StateScreenModel<ForgotPasswordState>(ForgotPasswordState()) {

    fun sendResetEmail(email: String): Job = coroutineScope.launch {

        // Bad input only sets the input-error flag. The other flags keep their earlier values, and
        // no request is sent.
        if (email.isEmpty() || !email.isValidEmail()) {
            mutableState.update { it.copy(isEmailInputError = true) }
            return@launch
        }

        // Clears all earlier result flags before the request, so a retry does not show a stale
        // error or success next to the new progress.
        mutableState.update { it.copy(isSendingEmail = true, isEmailInputError = false, isSendEmailError = false, isSendEmailSuccess = false) }
        authRepository
            .resetPassword(email)
            .apply {
                // Both branches clear isSendingEmail and set exactly one outcome flag.
                if (isSuccess) {
                    mutableState.update { it.copy(isSendingEmail = false, isSendEmailSuccess = true) }
                } else {
                    mutableState.update { it.copy(isSendingEmail = false, isSendEmailError = true) }
                }
            }
    }
}
