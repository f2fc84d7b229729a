package com.lanrevo.common.presentation.views.account

import androidx.compose.runtime.Composable

import com.lanrevo.common.presentation.components.Toolbar

// Toolbar shown at the top of the account screen
internal val accountToolbar: @Composable () -> Unit = { Toolbar("Account", false) }
