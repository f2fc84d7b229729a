/*
 * Suspend block for a LaunchedEffect that raises the success flag when the view model reports a
 * finished deposit.
 */
package com.lanrevo.common.presentation.views.payments

import androidx.compose.runtime.MutableState

import com.lanrevo.common.presentation.views.payments.viewmodels.DepositViewModel

import kotlinx.coroutines.CoroutineScope

internal class DepositSuccessEffect(private val screenModel: DepositViewModel, private val showDepositSuccess: MutableState<Boolean>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // This only ever sets the flag to true, and DepositSuccessDismiss lowers it again.
        if (screenModel.isDepositSuccess) {
            showDepositSuccess.value = true
        }
    }
}
