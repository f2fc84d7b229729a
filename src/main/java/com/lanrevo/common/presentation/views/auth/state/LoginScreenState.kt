/*
 * Holds the login screen's progress and error flags, all false by default.
 */
package com.lanrevo.common.presentation.views.auth.state

data class LoginScreenState(
    val isLoggingIn: Boolean = false,
    val isLoginError: Boolean = false,
    val isEmailInputError: Boolean = false,
    val isPasswordInputError: Boolean = false
)
