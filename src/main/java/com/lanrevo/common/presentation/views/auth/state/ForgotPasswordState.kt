/*
 * Holds the forgot-password screen's flags, each false until a copy sets it.
 */
package com.lanrevo.common.presentation.views.auth.state

data class ForgotPasswordState(
    val isSendingEmail: Boolean = false,
    val isEmailInputError: Boolean = false,
    val isSendEmailError: Boolean = false,
    val isSendEmailSuccess: Boolean = false
)
