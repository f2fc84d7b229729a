/*
 * Holds one toolbar composable titled Payments, built once and shared by every caller.
 */
package com.lanrevo.common.presentation.views.payments

import androidx.compose.runtime.Composable
import com.lanrevo.common.presentation.components.Toolbar

object TransactionsScreenSingletons {
  internal val toolbar: @Composable () -> Unit = {
    Toolbar("Payments", false)
  }
}
