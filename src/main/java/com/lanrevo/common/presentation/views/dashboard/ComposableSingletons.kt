/*
 * Keeps a prebuilt composable lambda that draws the dashboard's deposit icon, tinted with the
 * current Material theme's onPrimaryContainer color.
 */
package com.lanrevo.common.presentation.views.dashboard

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Payments
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

internal val depositIcon: @Composable () -> Unit = {
    Icon(
        Icons.Rounded.Payments, contentDescription = "Deposit", tint = MaterialTheme.colorScheme.onPrimaryContainer,
    )
}
