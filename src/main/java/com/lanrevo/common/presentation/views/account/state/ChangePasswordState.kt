/*
 * Immutable flags for a change-password form: progress, input error, mismatch and failure, all
 * false by default.
 */
package com.lanrevo.common.presentation.views.account.state

data class ChangePasswordState (
    val isChangingPassword: Boolean = false,
    val isPasswordInputError: Boolean = false,
    val isPasswordMatchError: Boolean = false,
    val isChangePasswordError: Boolean = false
)
