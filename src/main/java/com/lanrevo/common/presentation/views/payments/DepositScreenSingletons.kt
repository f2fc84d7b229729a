/*
 * Holds fixed composable lambdas for lazy-list items, created once so every recomposition reuses
 * the same instances.
 */
package com.lanrevo.common.presentation.views.payments

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object DepositScreenSingletons {
  /**
   * Item content that shows a spinner while members load.
   */
  internal val loadingMembers: @Composable LazyItemScope.() -> Unit = {
    CircularProgressIndicator()
  }

  /**
   * Item content that shows a fixed no-members message with 10dp of vertical padding.
   */
  internal val noMembersFound: @Composable LazyItemScope.() -> Unit = {
    Text(
       "No members found",
       Modifier.padding(vertical = 10.dp)
    )
  }
}
