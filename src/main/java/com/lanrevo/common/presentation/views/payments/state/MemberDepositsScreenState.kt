/*
 * Immutable UI state for one member's deposits, holding the member (null until known) and
 * transactions grouped by string key.
 */
package com.lanrevo.common.presentation.views.payments.state

import com.lanrevo.common.data.models.Transaction
import com.lanrevo.common.data.models.User

data class MemberDepositsScreenState(
    val isLoading: Boolean = false,
    val transactions: Map<String, List<Transaction>> = mapOf(),
    val member: User? = null
)
