/*
 * Holds a composable back-arrow icon for the forgot-password screen, sized at 25 dp and tinted
 * from the current theme.
 */
package com.lanrevo.common.presentation.views.auth

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBackIos
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ForgotPasswordScreenSingletons {
  /**
   * Stored once in the object, so every caller gets the same lambda instance.
   */
  val backIcon: @Composable () -> Unit = {
    Icon(modifier = Modifier.size(size = 25.dp), imageVector = Icons.Rounded.ArrowBackIos,
        contentDescription = "Back", tint = MaterialTheme.colorScheme.onBackground)
  }
}
