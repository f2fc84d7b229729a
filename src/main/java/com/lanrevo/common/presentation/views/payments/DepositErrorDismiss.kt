/*
 * Callback that hides the deposit error by setting its flag to false.
 */
package com.lanrevo.common.presentation.views.payments

import androidx.compose.runtime.MutableState

internal class DepositErrorDismiss(private val showDepositError: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showDepositError.value = false
    }
}
