/*
 * Draws the deposit toolbar, whose back action pops the navigator and does nothing when the
 * navigator is null.
 */
package com.lanrevo.common.presentation.views.payments

import androidx.compose.runtime.Composable

import cafe.adriel.voyager.navigator.Navigator

import com.lanrevo.common.presentation.components.Toolbar

internal class DepositToolbarContent(private val navigator: Navigator?) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Toolbar(title = "Deposit", onBackPressed = { navigator?.pop() })
    }
}
