/*
 * Dismiss callback for the success dialog: it clears the flag and then pops the current screen,
 * and a null navigator only clears it.
 */
package com.lanrevo.common.presentation.views.payments

import androidx.compose.runtime.MutableState

import cafe.adriel.voyager.navigator.Navigator

internal class DepositSuccessDismiss(private val navigator: Navigator?, private val showDepositSuccess: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showDepositSuccess.value = false

        // Navigate back
        navigator?.pop()
    }
}
